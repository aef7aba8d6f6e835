/*
 * Holds the name and MAC of a scanned device, as listed for the scan listener.
 */
package com.dradenix.airnut.bleconn.bluetooth;

public class BleDeviceEntity {

    public String name;
    public String mac;
    public int rssi;

    public BleDeviceEntity(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }
}
