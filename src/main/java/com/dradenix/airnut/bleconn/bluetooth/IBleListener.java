/*
 * Declares callbacks for an updated BleDeviceEntity list and for boolean scan, connection and
 * service states.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import java.util.List;

/**
 * <p>Title:连接事件</p>
 */
public interface IBleListener {
    public void onDeviceListUpdated(List<BleDeviceEntity> deviceList);
    public void onScanStateChanged(boolean scanState);
    public void onConnectStateChanged(boolean connectState);
    public void onServiceStateChanged(boolean serviceState);
}
