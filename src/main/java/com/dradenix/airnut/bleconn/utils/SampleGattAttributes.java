/*
 * Holds a one-element public array of device GATT service UUIDs.
 */
package com.dradenix.airnut.bleconn.utils;

import java.util.UUID;

/**
 * 设备GATT服务的UUID
 */
public class SampleGattAttributes {

    public static final UUID serviceUuids[] = { //
            UUID.fromString("f000c0e1-0451-4000-b000-000000000000")
    };
}
