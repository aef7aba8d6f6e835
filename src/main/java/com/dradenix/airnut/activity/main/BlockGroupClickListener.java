/*
 * Group-click listener for the main activity's expandable list; returning true consumes each
 * header tap so the list never toggles a group on its own.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.ExpandableListView;

class BlockGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MainAirInfoActivity activity;

    BlockGroupClickListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
