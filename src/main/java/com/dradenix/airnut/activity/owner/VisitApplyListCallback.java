/*
 * Applies a page of visit requests to the activity. A refresh clears the old messages and restores
 * the footer. Items are appended, page_cursor becomes lastMessageId and views are toggled.
 * isLoading is cleared on every outcome, so VisitApplyScrollListener can request again.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import android.view.View;

import com.dradenix.airnut.net.entity.MsgInfoListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 获取访问请求管理列表回调
 * 
 */
class VisitApplyListCallback implements RequestCallback<MsgInfoListResp> {
	final VisitApplyDealActivity activity;
	final boolean refresh;

	VisitApplyListCallback(VisitApplyDealActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onRequestSucceed(MsgInfoListResp resp) {
		handleMessageList(resp);
	}

	public void handleMessageList(MsgInfoListResp resp) {
		MojiLog.debug("VisitApplyDealActivity", " onRequestSucceed = " + resp);
		if (resp.ok()) {

			activity.refreshContainer.onRefreshComplete(R.string.drop_refresh_success);
			if (refresh) {
				activity.hasMoreMessages = false;
				if (activity.messages != null) {
					activity.messages.clear();
				}
				if (activity.messageListView.getFooterViewsCount() == 0) {
					activity.messageListView.addFooterView(activity.footerView);
				}
			}

			if (resp != null && resp.list != null && resp.list.size() > 0) {

				// A page shorter than 15, say 9 items, counts as the last one: hasMoreMessages
				// becomes true, which stops VisitApplyScrollListener from paging, and the footer
				// is removed. A full page of 15 keeps both.
				if (resp.list.size() < 15) {
					activity.hasMoreMessages = true;
					activity.messageListView.removeFooterView(activity.footerView);
				}
				activity.messages.addAll(resp.list);
			} else {
				// An empty page ends paging the same way.
				activity.hasMoreMessages = true;
				try {
					activity.messageListView.removeFooterView(activity.footerView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (resp != null) {
				activity.lastMessageId = resp.page_cursor;
			}
			if (activity.messages != null && activity.messages.size() > 0) {
				activity.messageListView.setVisibility(View.VISIBLE);
			} else {
				activity.messageListView.setVisibility(View.GONE);

			}

			activity.adapter.notifyDataSetChanged();

		} else {
			// A rejected reply only ends the pull animation and leaves messages, cursor and
			// hasMoreMessages as they were.
			activity.refreshContainer.onRefreshComplete(R.string.drop_refresh_success);
		}

		activity.isLoading = false;
		if (activity.messages != null && activity.messages.size() != 0) {
			// bottomLayout is shown when no messages are held and hidden otherwise; this runs on
			// ok and rejected replies alike.
			activity.bottomLayout.setVisibility(View.GONE);
		} else {
			activity.bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.isLoading = false;
		activity.refreshContainer.onRefreshComplete(R.string.drop_refresh_fail);
		activity.showExceptionToast(e);
	}
}
