/*
 * Item click handler for the scanned device list. It records the chosen device's mac and index on
 * the activity, stops the countdown, and asks bleController to connect to that index.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

import com.dradenix.airnut.activity.info.MyRecycleAdapter;
import com.dradenix.airnut.util.log.MojiLog;

class BleDeviceItemClickListener implements MyRecycleAdapter.OnRecyclerViewItemClickListener {
    final BleDeviceScanActivity activity;

    BleDeviceItemClickListener(BleDeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int i) {
        // The loading dialog is shown even when devices is null or empty, and in that case nothing
        // else happens.
        activity.showLoadingDialog();
        if (activity.devices != null && activity.devices.size() > 0) {
            MojiLog.error(BleDeviceScanActivity.logTag, (new StringBuilder()).append(" Entity.mac : ").append(activity.devices.get(i).mac).toString());
            activity.connMac = activity.devices.get(i).mac;
            activity.selectedIndex = i;
            // The countdown is cancelled before the connect call, so it stops while bleController
            // works on the device at index i.
            activity.countDownTimer.cancel();
            activity.bleController.connectSelectDevice(i);
        }
    }
}
