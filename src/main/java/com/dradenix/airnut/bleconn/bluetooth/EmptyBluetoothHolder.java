/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dradenix.airnut.bleconn.bluetooth;

class EmptyBluetoothHolder {
}
