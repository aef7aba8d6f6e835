/*
 * Pull-to-refresh listener for the visit-request list. Online, it calls loadMessageList(true),
 * while the paging call in VisitApplyScrollListener passes false.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.PullRefresher;

/**
 * 下拉刷新控件回调
 * 
 */
class VisitApplyRefreshListener implements PullRefresher.OnContainerRefreshListener {
	final VisitApplyDealActivity activity;

	VisitApplyRefreshListener(VisitApplyDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Offline, a toast is shown, no request is made and the pull ends.
		if (Util.isNetworkAvailable(activity.getApplicationContext())) {
			activity.loadMessageList(true);
		} else {
			activity.showToastRes(R.string.no_network_common_toast);
			activity.refreshContainer.onRefreshComplete(0);
		}
	}

	@Override
	public void onLoadMore() {
	}
}
