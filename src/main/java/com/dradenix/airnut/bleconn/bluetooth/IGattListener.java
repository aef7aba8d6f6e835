/*
 * Receives per-device connection changes and raw notification bytes; BleGattCallback reports true
 * only after notifications are enabled.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IGattListener {
    public void onConnectionChanged(boolean status, BluetoothDevice device);

    /**
     * 接收蓝牙设备数据调用
     *
     * @param data 设备发来的数据
     */
    public void onDataReceived(byte[] data);
}
