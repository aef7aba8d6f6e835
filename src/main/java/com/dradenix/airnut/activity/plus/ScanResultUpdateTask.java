/*
 * Runnable that shows the device list after a BLE scan. It hides the scanning, connecting and
 * empty layouts, shows the list and the retry text, and hands the devices to the adapter.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

import java.util.List;

class ScanResultUpdateTask implements Runnable {
    final BleDeviceScanActivity.ScanBleListener owner;
    final List devices;

    ScanResultUpdateTask(BleDeviceScanActivity.ScanBleListener owner, List devices) {
        this.owner = owner;
        this.devices = devices;
    }

    public void run() {
        owner.activity.retryText.setVisibility(View.VISIBLE);
        // activity.devices must be set, because BleDeviceItemClickListener reads the chosen device
        // from it by index.
        owner.activity.devices = devices;
        owner.activity.scanningLayout.setVisibility(View.GONE);
        owner.activity.connectingLayout.setVisibility(View.GONE);
        owner.activity.emptyLayout.setVisibility(View.GONE);
        owner.activity.deviceList.setVisibility(View.VISIBLE);
        owner.activity.deviceAdapter.setDevices(owner.activity.devices);
        owner.activity.deviceAdapter.notifyDataSetChanged();
    }
}
