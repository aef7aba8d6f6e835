/*
 * Handles the reply to a feedback list request, writing paging state straight into the activity's
 * fields. A refresh replaces the whole list; any other load prepends an older page at the top and
 * moves the list near where the reader was. The header view is removed once no further pages are
 * expected, or when a non-refresh load fails.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.net.entity.FeedbackArrResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class FeedbackListCallback implements RequestCallback {

    final boolean refresh;
    final FeedbackMsgActivity activity;

    FeedbackListCallback(FeedbackMsgActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onFeedbackListLoaded((FeedbackArrResp) result);
    }

    public void onFeedbackListLoaded(FeedbackArrResp resp) {
        activity.isLoading = false;
        if (resp.ok()) {
            activity.isRefreshing = false;

            int selection;
            // An empty page ends paging: no more loads, and the header goes away.
            if (resp.list == null || resp.list.isEmpty()) {
                selection = 0;
                activity.noMoreData = true;
                activity.listView.removeHeaderView(activity.headerView);
            } else {
                selection = resp.list.size();
                activity.lastFeedbackId = resp.page_cursor;

                if (refresh) {
                    activity.feedbacks.clear();
                    activity.feedbacks.addAll(resp.list);
                } else {
                    activity.feedbacks.addAll(0, resp.list);
                }

                // Fewer than 15 items in total is also taken to mean no older page exists.
                if (activity.feedbacks.size() < 15) {
                    activity.noMoreData = true;
                    activity.listView.removeHeaderView(activity.headerView);
                }
            }
            activity.adapter.notifyDataSetChanged();

            if (!refresh) {
                // Selection is the count of prepended items minus one, e.g. 10 new items give
                // position 9 and an empty page gives -1.
                int position = selection - 1;
                activity.listView.setSelection(position);
            }
            if (activity.feedbacks.isEmpty() || activity.feedbacks.size() == 0) {
                activity.isListEmpty = true;
            }
        } else {
            if (!refresh) {
                activity.listView.removeHeaderView(activity.headerView);
            }
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.isLoading = false;
        if (!refresh) {
            activity.listView.removeHeaderView(activity.headerView);
        }
    }

}
