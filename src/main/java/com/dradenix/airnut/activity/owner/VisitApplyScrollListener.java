/*
 * Loads further visit requests as the list scrolls. Once the last row is visible, it calls
 * loadMessageList(false), but only while messages exist, hasMoreMessages and isLoading are both
 * false, and the network is up.
 */
package com.dradenix.airnut.activity.owner;

import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

/**
 * 访问请求管理滑动列表回调
 * 
 */
class VisitApplyScrollListener implements AbsListView.OnScrollListener {
	final VisitApplyDealActivity activity;

	VisitApplyScrollListener(VisitApplyDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0) {
			return;
		}
		// With first visible row 3, 10 visible rows and 13 in total, 3 + 10 reaches 13 and the
		// check passes.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (activity.messages != null && !activity.messages.isEmpty() && !activity.hasMoreMessages && !activity.isLoading) {
				if (Util.isNetworkAvailable(activity.getApplicationContext())) {
					activity.loadMessageList(false);
				} else {
					activity.showToastRes(R.string.no_network_common_toast);
				}
			}
		}
	}
}
