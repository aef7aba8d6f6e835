/*
 * When the list is scrolled so its last row is visible, calls the activity's
 * getMissingPermissions, but only if events is non-empty and neither refreshing nor loading is
 * set; with no network it shows a toast instead.
 */
package com.dradenix.airnut.activity.main;

import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

class CheckEventScrollListener implements AbsListView.OnScrollListener {
	final CheckEventListActivity activity;

	CheckEventScrollListener(CheckEventListActivity checkEventListActivity) {
		this.activity = checkEventListActivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 5, visibleItemCount 5, totalItemCount 10 gives 10 >= 10, so
		// the last row is on screen; a zero total is skipped.
		if (totalItemCount != 0
				&& (firstVisibleItem + visibleItemCount) >= totalItemCount) {
			if (activity.events != null && !activity.events.isEmpty()
					&& !activity.refreshing && !activity.loading) {
				if (Util.isNetworkAvailable(activity.getApplicationContext())) {
					activity.getMissingPermissions();
				} else {
					activity.showToastRes(R.string.network_no_available);
				}
			}
		}
	}
}
