/*
 * Holds one process-wide mutable BLE flag, false until something sets it.
 */
package com.dradenix.airnut.bleconn.utils;

public class BleConst {

    public static boolean enabled;

}
