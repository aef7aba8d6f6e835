/*
 * Handles a pull-to-refresh on the home container. It first asks the Bluetooth controller to read
 * device data. Without a network, it shows a toast and ends the refresh as failed. With a network,
 * it tracks the pull and posts a home-data refresh event on the EventBus.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.PullRefresher;

import org.greenrobot.eventbus.EventBus;

class PullRefreshListener implements PullRefresher.OnContainerRefreshListener {

    final MainAirInfoFragment fragment;

    PullRefreshListener(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The device read is requested whether or not the network is up.
        BleController.getInstance().readDeviceData();
        if (!Util.isNetworkAvailable()) {
            fragment.showToastRes(R.string.tips_no_network_connect);
            fragment.refreshContainer.onRefreshComplete(R.string.drop_refresh_fail);
        } else {
            EventManager.getInstance().track(EVENT_TAG.HOME_CONTAINER_PULL);
            EventBus.getDefault().post(new NutRefreshHomeDataEvent());
        }
    }

    @Override
    public void onLoadMore() {

    }
}
