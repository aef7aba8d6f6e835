/*
 * Runnable that cancels the activity's countDownTime when one exists and then resets the connect
 * button. A null timer is skipped, and the button is still reset.
 */
package com.dradenix.airnut.activity.plus;

class WifiPwdCancelRetryRunnable implements Runnable {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdCancelRetryRunnable(ConfigNutWifiPwdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.countDownTime != null)
            activity.countDownTime.cancel();
        activity.resetConnectButton();
    }
}
