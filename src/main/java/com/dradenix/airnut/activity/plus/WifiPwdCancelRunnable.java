/*
 * Runnable that cancels countDownTime if it is not null and then always calls resetConnectButton
 * on the activity.
 */
package com.dradenix.airnut.activity.plus;

class WifiPwdCancelRunnable implements Runnable {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdCancelRunnable(ConfigNutWifiPwdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.countDownTime != null)
            activity.countDownTime.cancel();
        activity.resetConnectButton();
    }
}
