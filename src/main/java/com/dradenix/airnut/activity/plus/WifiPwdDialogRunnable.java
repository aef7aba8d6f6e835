/*
 * Runnable that shows dialog 102 only when the static isAPDialog flag is false and the easy-link
 * Wi-Fi manager reports no Wi-Fi connection.
 */
package com.dradenix.airnut.activity.plus;

class WifiPwdDialogRunnable implements Runnable {
    final WifiPwdTimerTask timerTask;

    WifiPwdDialogRunnable(WifiPwdTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public void run() {
        if (!ConfigNutWifiPwdActivity.isAPDialog)
            if (!timerTask.activity.getEasyLinkWifiManager().isWifiConnected())
                timerTask.activity.showDialog(102);
    }
}
