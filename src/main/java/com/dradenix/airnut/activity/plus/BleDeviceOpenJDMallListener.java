package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;

class BleDeviceOpenJDMallListener implements View.OnClickListener {
    final BleDeviceScanActivity activity;

    BleDeviceOpenJDMallListener(BleDeviceScanActivity activity1) {
        activity = activity1;
    }

    /**
     * Opens JDMallActivity; the scan screen is not finished and stays underneath.
     */
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, JDMallActivity.class));
    }
}
