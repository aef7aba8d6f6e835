/*
 * TimerTask that posts a WifiPwdDialogRunnable to the UI thread on each run, since the Timer calls
 * run on its own background thread.
 */
package com.dradenix.airnut.activity.plus;

import java.util.TimerTask;

class WifiPwdTimerTask extends TimerTask {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdTimerTask(ConfigNutWifiPwdActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        activity.runOnUiThread(new WifiPwdDialogRunnable(this));
    }
}
