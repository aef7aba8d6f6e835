/*
 * Plain message object carrying one integer BLE control action code.
 */
package com.dradenix.airnut.bleconn.event;

/**
 * BLE控制操作event
 */
public class BleCtrlActionEvent {

    public int action;
}
