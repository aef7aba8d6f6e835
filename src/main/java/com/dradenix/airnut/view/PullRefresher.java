/*
 * Holds the callbacks a container fires on refresh and on load-more.
 */
package com.dradenix.airnut.view;

public interface PullRefresher {

    public interface OnContainerRefreshListener {

        public void onRefresh();

        public void onLoadMore();
    }
}
