/*
 * Message object carrying the address of a disconnected BLE device.
 */
package com.dradenix.airnut.bleconn.event;

public class BleDisconnectEvent {

    public String address;

    public BleDisconnectEvent(String address) {
        this.address = address;
    }
}
