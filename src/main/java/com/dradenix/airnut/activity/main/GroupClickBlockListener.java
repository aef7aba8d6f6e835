/*
 * Group-click listener for the left menu's expandable list; returning true consumes each header
 * tap so the list never toggles a group on its own.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickBlockListener implements ExpandableListView.OnGroupClickListener {
    final LeftSlidingMenuFragment fragment;

    GroupClickBlockListener(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
