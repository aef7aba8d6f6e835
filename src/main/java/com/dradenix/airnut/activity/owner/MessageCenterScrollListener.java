/*
 * Starts loading further messages when the message center list is scrolled to its end, provided
 * messages exist, more are expected and no load is running; without a network a toast is shown
 * instead.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import android.widget.AbsListView;

import com.dradenix.airnut.util.Util;

class MessageCenterScrollListener implements AbsListView.OnScrollListener {

    final MessageCenterActivity activity;

    MessageCenterScrollListener(MessageCenterActivity activity) {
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
        // The end is reached when the last visible row is the last item: first 20, 5 visible, 25
        // total gives 25 >= 25.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (activity.messageList != null && !activity.messageList.isEmpty() && !activity.noMoreData && !activity.isLoading) {
                if (Util.isNetworkAvailable(activity.getApplicationContext())) {
                    activity.loadMessages("5", false);
                } else {
                    activity.showToastRes(R.string.network_connection_fail);
                }
            }
        }

    }

}
