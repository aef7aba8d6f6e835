/*
 * Requests the next page of muted users, passing the activity's cursor, when ForbidTalkActivity's
 * list is scrolled so its last item is visible. No request is made when the list is empty, when
 * hasMore is true, or while loadingMore is set. GagListCallback sets hasMore once a page with
 * fewer than nine users, or none, arrives. With no network only a toast appears.
 */
package com.dradenix.airnut.activity.option;

import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

class ForbidTalkScrollListener implements AbsListView.OnScrollListener {

	final ForbidTalkActivity activity;
	
	ForbidTalkScrollListener(ForbidTalkActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算加载更多
		if (totalItemCount != 0) {
			// For example, first visible 10 plus 5 visible reaches a total of 15, so a load is
			// attempted.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (activity.gagUsers != null && !activity.gagUsers.isEmpty()) {
					if (activity.hasMore) {
						return;
					}
					if (activity.loadingMore) {
						return;
					}
					if (Util.isNetworkAvailable(activity
							.getApplicationContext())) {
						ForbidTalkActivity.callLoadGagList(activity, activity.cursor);
					} else {
						activity.showToastRes(R.string.empty_netword_text);
					}
				}
			}

		}
	}
}
