/*
 * Handles pull-to-refresh callbacks for the add-city fragment: a refresh only updates the
 * refresher's shown refresh time.
 */
package com.dradenix.airnut.activity.city;

import com.dradenix.airnut.view.PullRefresher;

/*package*/ class AddCityRefreshListener implements PullRefresher.OnContainerRefreshListener {
    final AddCityFragment fragment;

    AddCityRefreshListener(AddCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.dradenix.airnut.view.PullRefresher.OnContainerRefreshListener
    public void onRefresh() {
        this.fragment.pullToRefresh.updateRefreshTime();
    }

    /**
     * Left empty, so a load-more request from the container has no effect.
     */
    @Override // com.dradenix.airnut.view.PullRefresher.OnContainerRefreshListener
    public void onLoadMore() {
    }
}
