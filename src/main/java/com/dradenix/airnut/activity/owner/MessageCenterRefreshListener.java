/*
 * Handles pull-to-refresh on the message center. With a network, messages are reloaded with the
 * refresh flag set; without one, a toast is shown and the container is told the refresh is
 * complete. Loading more does nothing here.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.PullRefresher;

class MessageCenterRefreshListener implements PullRefresher.OnContainerRefreshListener {

    final MessageCenterActivity activity;

    MessageCenterRefreshListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (Util.isNetworkAvailable(activity.getApplicationContext())) {
            activity.loadMessages("5", true);
        } else {
            activity.showToastRes(R.string.network_connection_fail);
            activity.pullToFreshContainer.onRefreshComplete(0);
        }
    }

    @Override
    public void onLoadMore() {
    }

}
