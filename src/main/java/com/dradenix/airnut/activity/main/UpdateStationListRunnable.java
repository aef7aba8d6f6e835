/*
 * Runnable that loads a station list into the left menu's expandable adapter, expands every
 * resulting group and then notifies the adapter; nothing happens if the adapter is null.
 */
package com.dradenix.airnut.activity.main;

import java.util.List;

class UpdateStationListRunnable implements Runnable {
    final LeftSlidingMenuFragment fragment;
    final List list;

    UpdateStationListRunnable(LeftSlidingMenuFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        if (fragment.nodeAdapter != null) {
            fragment.nodeAdapter.setData(list);
            if (fragment.nodeAdapter != null && fragment.nodeAdapter.getGroupCount() > 0) {
                // Groups are expanded after setData so the count matches the new list, e.g. two
                // groups expand positions 0 and 1.
                for (int i = 0; i < fragment.nodeAdapter.getGroupCount(); i++) {
                    fragment.nodeListView.expandGroup(i);
                }
            }
            fragment.nodeAdapter.notifyDataSetChanged();
        }
    }
}
