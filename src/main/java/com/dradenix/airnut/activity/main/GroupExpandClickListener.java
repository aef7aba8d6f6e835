/*
 * Click listener for a group's arrow that passes the group position, and the expanded state fixed
 * when the listener was created, to the adapter listener's arrow callback.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class GroupExpandClickListener implements View.OnClickListener {
    final LeftExpandableAdapter adapter;
    final int groupPosition;
    final boolean expanded;

    GroupExpandClickListener(LeftExpandableAdapter adapter, int groupPosition, boolean expanded) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.expanded = expanded;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onGroupArrowClick(groupPosition, expanded);
    }
}
