/*
 * Runnable that shows the given station node in the main activity, then runs the activity's
 * post-permission initialisation, in that order.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.info.NutHomeNode;

class ShowStationRunnable implements Runnable {
    final MainAirInfoActivity activity;
    final NutHomeNode node;

    ShowStationRunnable(MainAirInfoActivity activity, NutHomeNode node) {
        this.activity = activity;
        this.node = node;
    }

    @Override
    public void run() {
        activity.updateStationInfo(node);
        activity.initAfterPermission();
    }
}
