/*
 * Filters LE scan results and forwards only devices whose name contains "Sport", matched
 * case-sensitively, to the given BleDiscoveryGattService's discovery listener; unnamed devices are
 * dropped.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class SportScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleDiscoveryGattService service;

    SportScanCallback(BleDiscoveryGattService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // 只处理名称含Sport的设备
        if (bluetoothDevice != null) {
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().trim() != null) {
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().indexOf("Sport") != -1) {
                    // The listener is read for each result, so it must be set before scanning
                    // starts.
                    service.discoveryListener.onDeviceDiscovered(bluetoothDevice, rssi, scanRecord);
                }

            }
        }
    }
}
