/*
 * Click listener bound to one child row of the left expandable adapter, forwarding its fixed group
 * and child positions to the adapter listener's child-click callback.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class ChildClickListener implements View.OnClickListener {
    final LeftExpandableAdapter adapter;
    final int groupPosition;
    final int childPosition;

    ChildClickListener(LeftExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onChildClick(groupPosition, childPosition);
    }
}
