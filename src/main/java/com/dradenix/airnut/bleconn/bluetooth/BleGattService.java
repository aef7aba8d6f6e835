/*
 * Runs as an Android Service that opens GATT connections to devices and moves data between them
 * and the app through EventBus. Each start looks up the device named by the intent's MAC among
 * BleController's connected devices and connects it, keeping one BluetoothGatt per colon-free
 * address in gattMap. BleGattCallback then fills the characteristic lists, sets the write and
 * notify characteristics and removes map entries on disconnect. Send events write to the matching
 * gatt, and disconnect events or onDestroy disconnect one gatt or all of them.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.bleconn.event.BleDisconnectEvent;
import com.dradenix.airnut.bleconn.event.BleSendDataEvent;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>Title:蓝牙连接设备服务 </p>
 */
public class BleGattService extends Service {

    static final String TAG = BleGattService.class.getSimpleName();

    /**
     * Holds only the most recent connectGatt result.
     */
    BluetoothGatt gatt;
    /**
     * Taken from BleController on every start, before any connect; the connection callbacks report
     * through it.
     */
    IGattListener gattListener;
    // 连接数目
    int connectCount = 0;

    /**
     * Keyed by device address with colons removed; created in onCreate, filled by connectDevice,
     * and emptied entry by entry by the callbacks and disconnect events.
     */
    HashMap<String, BluetoothGatt> gattMap;
    /**
     * One pair for the whole service: each completed discovery overwrites them, whichever device
     * it came from.
     */
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }


    public void setNotifyCharacteristic(
            BluetoothGattCharacteristic notifyCharacteristic) {
        this.notifyCharacteristic = notifyCharacteristic;
    }

    // 中间变量 临时变量存放 BluetoothGattCharacteristic
    private ArrayList<List<BluetoothGattCharacteristic>> characteristicLists = new ArrayList<>();

	public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
		this.writeCharacteristic = writeCharacteristic;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, so the map exists before onStartCommand or any EventBus event can use it.
        gattMap = new HashMap<String, BluetoothGatt>();
    }

    /**
     * The intent must be non-null and, when any device is connected, carry a device_mac extra,
     * because both are used without checks; START_NOT_STICKY keeps the system from restarting the
     * service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重置连接数目
        connectCount = 0;

        // Repeated starts reach this point again, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册bus对象
            EventBus.getDefault().register(this);
        }

        gattListener = BleController.getInstance().getGattListener();


        String deviceMac = intent.getStringExtra("device_mac");

        List<BluetoothDevice> deviceList = BleController.getInstance()
                .getConnectedDevices();

        // Every device whose colon-free address equals the extra is connected; with no match
        // nothing happens and the counter stays zero.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceMac.equals(deviceList.get(i).getAddress().replaceAll(":", ""))) {
                connectDevice(deviceList.get(i));
            }
        }

        return START_NOT_STICKY;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void connectDevice(final BluetoothDevice device) {
        connectCount++;
        MojiLog.debug(TAG, " onConnectDevice event " + device + ", mBluetoothGatt = " + gattMap.size());

        if (device != null) {
            BluetoothGatt old = gattMap.get(device.getAddress().replaceAll(":", ""));
            if (old != null) {
                old.disconnect();
                old.close();
            }
            gatt = device.connectGatt(Gl.getAppContext(), false, new BleGattCallback(BleGattService.this, device));
            gattMap.put(device.getAddress().replaceAll(":", ""), gatt);
        }
    }

    //Enable notifications on a specific BluetoothGattCharacteristic
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final boolean enableNotification(BluetoothGatt gatt, int status,
                                     BluetoothGattCharacteristic characteristic) {
        // Notifications need two steps: enabling them locally, and writing
        // ENABLE_NOTIFICATION_VALUE to the standard Client Characteristic Configuration descriptor
        // (0x2902) so that the peripheral starts sending. Without that descriptor the null result
        // throws below; true comes back only when all three calls succeed.
        boolean success = gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        boolean success2 = descriptor
                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean success3 = gatt.writeDescriptor(descriptor);
        return success && success2 && success3;
    }

    /**
     * Appends one list per service, walking the services from last to first, and never clears the
     * field, so lists from earlier discoveries stay. Example: services [A, B] append B's list,
     * then A's.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void collectCharacteristics(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            List<BluetoothGattCharacteristic> gattCharacteristics = null;
            for (int i = gattServices.size() - 1; i > -1; i--) {
                gattCharacteristics =
                        gattServices.get(i).getCharacteristics();
                MojiLog.debug(TAG, " gattCharacteristics = " + gattCharacteristics.size());
                characteristicLists.add(gattCharacteristics);
            }
        }
    }

    /**
     * 写通道
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final BluetoothGattCharacteristic findWriteCharacteristic() {
        // Walks the lists from the newest appended back to the first, and each list from its end,
        // returning the first UUID match or null. With lists appended as B then A, A is searched
        // first, so the latest discovery and its earlier services win.
        UUID write = UUID.fromString("f000c0e1-0451-4000-b000-000000000000");

        for (int i = characteristicLists.size() - 1; i > -1; i--) {
            List<BluetoothGattCharacteristic> list = characteristicLists.get(i);
            for (int x = list.size() - 1; x > -1; x--) {
                BluetoothGattCharacteristic gattc = list.get(x);
                if (write.equals(gattc.getUuid())) {
                    MojiLog.debug(TAG, "write add ");
                    return gattc;
                }
            }
        }

        return null;
    }

    /**
     * 读通道
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final BluetoothGattCharacteristic findNotifyCharacteristic() {
        // Uses the same UUID and search order as findWriteCharacteristic, so both return the same
        // characteristic.
        UUID notify = UUID.fromString("f000c0e1-0451-4000-b000-000000000000");

        for (int i = characteristicLists.size() - 1; i > -1; i--) {
            List<BluetoothGattCharacteristic> list = characteristicLists.get(i);
            for (int x = list.size() - 1; x > -1; x--) {
                BluetoothGattCharacteristic gattc = list.get(x);
                if (notify.equals(gattc.getUuid())) {
                    MojiLog.debug(TAG, "nofity add ");
                    return gattc;
                }
            }
        }

        return null;
    }


    /**
     * Drops the write silently when the address has no gatt, no write characteristic is set yet,
     * or the data is null or empty.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void sendData(String mac, byte[] data) {
        if (gattMap.get(mac) == null) {
            return;
        }
        if (writeCharacteristic == null) {
            return;
        }

        if (data == null || data.length < 1) {
            return;
        }

        // The stored characteristic may come from another device's discovery, so the target gatt
        // is asked for the characteristic with the same service and characteristic UUIDs; if it
        // has neither, nothing is sent.
        BluetoothGattService service = gattMap.get(mac).getService(writeCharacteristic.getService().getUuid());
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(writeCharacteristic.getUuid());
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        gattMap.get(mac).writeCharacteristic(characteristic);
    }

    /**
     * 接收发送蓝牙数据事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBleSendDataEvent(BleSendDataEvent event) {
        // Runs on an EventBus background thread; event.mac must be colon-free to match a gattMap
        // key.
        MojiLog.debug(TAG, " onBleSendDataEvent action = " + event.action + " , pushInfo = " + BleLibUtil.bytesToHex(event.data));
        sendData(event.mac, event.data);
    }

    /**
     * 接收蓝牙断开事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBleDisconnectEvent(BleDisconnectEvent event) {
        MojiLog.debug(TAG, " onBleConnAction all disconnect .. event = " + event.address);
        // "ALL" disconnects every connection; each one's callback then removes and closes it, so
        // the loop runs over a copy. A single address is removed even when it had no entry.
        if ("ALL".equals(event.address)) {
            // 断开所有
            if (gattMap != null) {
                for (BluetoothGatt g : new ArrayList<BluetoothGatt>(gattMap.values())) {
                    g.disconnect();
                }
            }

        } else {
            //  断开指定的
            if (gattMap != null) {
                if (gattMap.get(event.address) != null) {
                    // After its entry is removed below, this gatt is still closed by its callback
                    // when the disconnect arrives, because the callback gets the gatt with the
                    // event.
                    gattMap.get(event.address).disconnect();
                }
                gattMap.remove(event.address);
                MojiLog.debug(TAG, " onBleConnAction disconnect .. ");
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 反注册bus对象
        EventBus.getDefault().unregister(this);

        if (gattMap != null) {
            // Each gatt is only disconnected here; its callback closes it when the disconnect is
            // reported.
            for (BluetoothGatt g : new ArrayList<BluetoothGatt>(gattMap.values())) {
                g.disconnect();
            }
            MojiLog.debug(TAG, " onBleConnAction disconnect .. ");
        }
    }
}
