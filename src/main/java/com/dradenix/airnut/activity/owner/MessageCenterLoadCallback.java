package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.airnut.eventbus.MessageEvent;
import com.dradenix.airnut.net.entity.MsgInfoListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.BadgeUtil;

/**
 * Fills the message list from one page of results. With clearList set, the page replaces the list.
 */
class MessageCenterLoadCallback implements RequestCallback {

    final boolean clearList;
    final MessageCenterActivity activity;

    MessageCenterLoadCallback(MessageCenterActivity activity, boolean clearList) {
        this.activity = activity;
        this.clearList = clearList;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onMessageListLoaded((MsgInfoListResp) result);
    }

    public void onMessageListLoaded(MsgInfoListResp resp) {
        if (resp.ok()) {
            // Closes the pull-to-refresh indicator with a success message.
            activity.pullToFreshContainer.onRefreshComplete(R.string.drop_refresh_success);

            if (activity.isFirstLoad) {
                // The footer is added before setAdapter, the order older list views require for
                // footers.
                activity.listView.addFooterView(activity.footerView);
                activity.listView.setAdapter(activity.adapter);
                activity.isFirstLoad = false;
            }
            // init message list
            if (clearList) {
                if (resp != null) {
                    if (!TextUtils.isEmpty(resp.has_apply_num)) {
                        // This count drives the unread badge. Zero or less posts 0, which clears
                        // it.
                        int unreadNum = Integer.parseInt(resp.has_apply_num);
                        if (unreadNum > 0) {
                            BadgeUtil.postBadgeUpdate(MessageEvent.TYPE.MESSAGE_NUM_AIRNUT_APPLY, unreadNum);
                        } else {
                            BadgeUtil.postBadgeUpdate(MessageEvent.TYPE.MESSAGE_NUM_AIRNUT_APPLY, 0);
                        }
                    }
                }
                // A fresh load reopens paging and puts back a footer that an earlier last page
                // removed.
                activity.noMoreData = false;
                if (activity.messageList != null) {
                    activity.messageList.clear();
                }
                if (activity.listView.getFooterViewsCount() == 0) {
                    activity.listView.addFooterView(activity.footerView);
                }
            }
            // fill message list
            if (resp != null && resp.list != null && resp.list.size() > 0) {
                // A page shorter than 15 items is the last one, so paging stops and the footer
                // goes.
                if (resp.list.size() < 15) {
                    activity.noMoreData = true;
                    activity.listView.removeFooterView(activity.footerView);
                }
                activity.messageList.addAll(resp.list);
            } else {
                // has not record.
                activity.noMoreData = true;
                activity.listView.removeFooterView(activity.footerView);
            }
            if (resp != null) {
                // The cursor is taken even from an empty page.
                activity.lastMessageId = resp.page_cursor;
            }
            // The list is hidden when there is nothing to show.
            if (activity.messageList != null && activity.messageList.size() > 0) {
                activity.listView.setVisibility(View.VISIBLE);
            } else {
                activity.listView.setVisibility(View.GONE);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.showToast(resp.rc.p);
        }
        // Cleared on both the ok and the error branch so scrolling can trigger loads again.
        activity.isLoading = false;
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.isLoading = false;
        // Closes the refresh indicator with a failure message.
        activity.pullToFreshContainer.onRefreshComplete(R.string.drop_refresh_fail);
    }

}
