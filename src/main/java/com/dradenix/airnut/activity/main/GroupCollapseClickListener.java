/*
 * Click listener for a group header view; it forwards the group position to the adapter listener's
 * child-click callback with -1 as the child position.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class GroupCollapseClickListener implements View.OnClickListener {
    final LeftExpandableAdapter adapter;
    final int groupPosition;

    GroupCollapseClickListener(LeftExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onChildClick(groupPosition, -1);
    }
}
