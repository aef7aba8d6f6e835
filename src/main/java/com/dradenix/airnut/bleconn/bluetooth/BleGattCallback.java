/*
 * Receives GATT events for one device on behalf of a BleGattService, updates that service's shared
 * state and passes results to its gattListener. A successful connect starts service discovery.
 * Discovery picks the write and notify characteristics and enables notifications, and only a
 * successful enable reports the device as connected. A disconnect reports false, drops the device
 * from the service's gattMap and closes the gatt, and each notification is passed on as raw bytes.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.List;
import java.util.UUID;

/**
 * <p>Title: GATT 连接回调</p>
 */
class BleGattCallback extends BluetoothGattCallback {
    /**
     * The owning service, whose counter, map, characteristic fields and listener this callback
     * reads and changes; connectDevice creates one callback per connectGatt call.
     */
    final BleGattService service;
    final BluetoothDevice device;
    BleGattCallback(BleGattService service, BluetoothDevice device) {
        super();
        this.service = service;
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Every connection-state event lowers the service's counter, whatever the new state is;
        // when it reaches zero, the discovery service's stop flag is cleared.
        service.connectCount--;

        if (service.connectCount == 0) {
            BleDiscoveryGattService.stopRequested = false;
        }

        if (gatt != null) {

            // Each connection starts discovery on its own gatt, and only after a successful
            // connect. Discovery then continues in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED
                    && status == BluetoothGatt.GATT_SUCCESS) {
                // 发现服务
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                service.gattListener.onConnectionChanged(false, device);
                // The key is the address with colons removed, the same form connectDevice used
                // when it stored this gatt.
                service.gattMap.remove(device.getAddress().replaceAll(":", ""));
                // The disconnect has been reported, so the connection's client slot is freed now.
                gatt.close();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // Discovery lowers the same counter again before the status is checked, so a failed
        // discovery still counts.
        service.connectCount--;
        if (service.connectCount == 0) {
            BleDiscoveryGattService.stopRequested = false;
        }
        MojiLog.debug(BleGattService.TAG, " onConnectDevice onServicesDiscovered status = " + status);
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                // 查找写通道和notify通道
                List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
                // The lists are appended to the service, and both lookups then search them; if no
                // notify characteristic is found, nothing is reported.
                service.collectCharacteristics(bluetoothGattServices);
                service.setWriteCharacteristic(service.findWriteCharacteristic());
                service.setNotifyCharacteristic(service.findNotifyCharacteristic());

                if (service.getNotifyCharacteristic() != null) {
                    // The device is reported as connected only when all three notification steps
                    // in enableNotification returned true; on failure the listener hears nothing.
                    boolean flag = service.enableNotification(gatt, status, service.getNotifyCharacteristic());
                    if (flag) {
                        //连接成功
                        MojiLog.debug(BleGattService.TAG, " register success .");
                        service.gattListener.onConnectionChanged(true, device);
                    } else {
                        MojiLog.debug(BleGattService.TAG, " register failure .");
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        MojiLog.debug(BleGattService.TAG, " onConnectDevice onCharacteristicRead status = " + status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        //收到设备callback
        UUID.fromString("f000c0e1-0451-4000-b000-000000000000");
        characteristic.getValue();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        byte[] value = characteristic.getValue();
        BleLibUtil.bytesToHex(value);
        // Each notification is forwarded at once, on the thread that delivered this callback.
        service.gattListener.onDataReceived(value);
    }
}
