/*
 * Scroll listener for the feedback list. It hides the soft keyboard when the user starts dragging.
 * When the list reaches its top while the device is online, it asks FeedbackMsgActivity to load
 * more feedback. It reads and writes the activity's package-visible fields directly: loadingBar,
 * loadingText, listView, headerView, and the noMoreData, isLoading, isRefreshing and canLoadMore
 * flags.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;
import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

class FeedbackScrollListener implements AbsListView.OnScrollListener{
    final FeedbackMsgActivity activity;

    FeedbackScrollListener(FeedbackMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                // Hides the keyboard only once the activity has an input field; flag 0 passes no
                // extra hide options.
                if (activity.inputEditText != null) {
                    activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEditText.getApplicationWindowToken(),
                            0);
                }
                break;
        }

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         int totalItemCount) {
        // Runs on every scroll callback, not only when scrolling stops, so the loading row's
        // visibility and text are set again each time.
        if (Util.isNetworkAvailable()) {// 有网络
            activity.loadingBar.setVisibility(View.VISIBLE);
            activity.loadingText.setText(ResUtil.getString(R.string.pull_to_refresh_loading));
            // Loads only when the list has items, its first row is visible, more data may exist
            // and no load is already in flight.
            if (totalItemCount != 0 && firstVisibleItem == 0 && !activity.noMoreData && !activity.isLoading) {
                // Moves item 1 one header-height below the top of the list before the load starts.
                activity.listView.setSelectionFromTop(1, activity.headerView.getHeight());
                // A refresh, or the first load after canLoadMore was set, passes true; canLoadMore
                // is cleared here, so later loads pass false until it is set again.
                if (activity.isRefreshing) {
                    activity.loadFeedbacks(true);
                } else {
                    if (activity.canLoadMore) {
                        activity.canLoadMore = false;
                        activity.loadFeedbacks(true);
                    } else {
                        activity.loadFeedbacks(false);
                    }
                }
            }
        } else {
            activity.loadingBar.setVisibility(View.GONE);
            activity.loadingText.setText(ResUtil.getString(R.string.net_err));
        }

    }
}
