/*
 * Click listener that starts JDMallActivity from BleDeviceScanActivity with a plain explicit
 * Intent and no extras.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;

class BleDeviceOpenJDMallListener implements View.OnClickListener {
    final BleDeviceScanActivity activity;

    BleDeviceOpenJDMallListener(BleDeviceScanActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, JDMallActivity.class));
    }
}
