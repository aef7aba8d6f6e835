/*
 * Receives each discovered device with its signal strength and raw scan record, plus changes in
 * the discovery state.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * <p>Title:发现设备监听器 </p>
 */
public interface IDeviceDiscoveryListener {
    public void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord);

    public void onDiscoveryStateChanged(boolean searching);
}
