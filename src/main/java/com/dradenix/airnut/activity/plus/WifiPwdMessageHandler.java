/*
 * Handler built with the no-argument constructor, so it uses the constructing thread's Looper. It
 * routes numbered messages to ConfigNutWifiPwdActivity.
 */
package com.dradenix.airnut.activity.plus;

import android.os.Handler;
import android.os.Message;

class WifiPwdMessageHandler extends Handler {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdMessageHandler(ConfigNutWifiPwdActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // Code 1 stops easy link, 2 activates the station with activity.qcd, and 3 runs the repeat
        // activation with the same value; any other code is ignored.
        switch (message.what) {
            case 1:
                activity.stopEasyLink();
                break;
            case 2:
                activity.activateStation(activity.qcd);
                break;
            case 3:
                activity.activateStationAgain(activity.qcd);
                break;
        }
    }
}
