/*
 * Hands one AqiInfo to the map activity's view control when run, so the update happens on
 * whichever thread runs it.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.net.data.AqiInfo;

class AqiMapInfoRunnable implements Runnable {
    final AqiInfo info;
    final AqiMapActivity activity;
    AqiMapInfoRunnable(AqiMapActivity activity, AqiInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        activity.mapViewControl.setData(info);
    }
}
