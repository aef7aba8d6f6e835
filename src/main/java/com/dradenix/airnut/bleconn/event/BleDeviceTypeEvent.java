/*
 * Message object carrying the type code of a connected BLE device.
 */
package com.dradenix.airnut.bleconn.event;

/**
 * BLE连接到的设备的类型
 */
public class BleDeviceTypeEvent {

    public int deviceType;

    public BleDeviceTypeEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
