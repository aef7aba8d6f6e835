/*
 * Callbacks for group taps, arrow expand toggles, child taps, and child actions carrying online
 * state and hardware type.
 */
package com.dradenix.airnut.activity.main;

public interface LeftExpandableListener {
    void onGroupClick(int groupPosition);
    void onGroupArrowClick(int groupPosition, boolean isExpanded);
    void onChildClick(int groupPosition, int childPosition);
    void onChildAction(int groupPosition, int childPosition, boolean isOnline, int hardwareType);
}
