package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.net.info.NutHomeNode;

/**
 * Click listener for one child row that calls the adapter listener's child-action callback with
 * true as the third argument and the node's offline flag, read at click time; it differs from the
 * offline listener only in that flag.
 */
class OnlineChildClickListener implements View.OnClickListener {
    final LeftExpandableAdapter adapter;
    final int groupPosition;
    final int childPosition;
    final NutHomeNode node;

    OnlineChildClickListener(LeftExpandableAdapter adapter, int groupPosition, int childPosition, NutHomeNode node) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.node = node;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onChildAction(groupPosition, childPosition, true, node.isOffLine);
    }
}
