package com.dradenix.airnut.bleconn.event;

/**
 * BLE连接后收到的数据event
 */
public class BleConnDataEvent {
}
