/*
 * Event carrying one outgoing Bluetooth frame: target address, command code and payload. All three
 * are set once by the constructor.
 */
package com.dradenix.airnut.bleconn.event;

public class BleSendDataEvent {

    /**
     * Address of the device the frame goes to.
     */
    public String mac;

    /**
     * The command the frame carries.
     */
    public int action;

    /**
     * The payload array is stored as passed, not copied.
     */
    public byte[] data;

    public BleSendDataEvent(String mac, int action, byte[] data) {
        this.mac = mac;
        this.action = action;
        this.data = data;
    }
}
