/*
 * Callback for clicks on a group row or on a child row.
 */
package com.dradenix.airnut.activity.main;

public interface TitleExpandableListener {
	public void onGroupClick(int position);

	public void onChildClick(int groupPosition, int childPosition, boolean isSelect);
}
