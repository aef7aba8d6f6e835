/*
 * Runs the Bluetooth LE scan through the adapter's startLeScan, with SportScanCallback receiving
 * results, and reports scan state to BleController's discovery listener. Each start command first
 * stops any running scan, then starts again unless stopRequested is set or the adapter is missing
 * or off. An EventBus action 11 also stops the scan, and onDestroy stops it and unregisters.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dradenix.airnut.bleconn.event.BleCtrlActionEvent;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDiscoveryGattService extends Service {
    private static final String TAG = BleDiscoveryGattService.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    /**
     * Static flag shared with BleController, which sets it before connecting so that the next
     * start command stops the scan instead of restarting it.
     */
    public static boolean stopRequested = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    IDeviceDiscoveryListener discoveryListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The listener is fetched on every start command, and it stays null until the first one
        // arrives.
        discoveryListener = BleController.getInstance().getDiscoveryListener();

        if (null != intent) {
            intent.getIntExtra("scan_action", 1);
        }

        // Stopping first turns a repeated start command into a restart, with the scanning flag
        // false again before handleScanRequest runs.
        stopScan();
        handleScanRequest();

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleScanRequest() {
        if (stopRequested) {
            stopScan();
        } else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            MojiLog.debug(TAG, " stopself");
            stopSelf();
            scanning = false;
            discoveryListener.onDiscoveryStateChanged(scanning);
        } else {
            startScan();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startScan() {
        // The scanning flag guards against a second startLeScan and a duplicate state callback.
        if (!scanning) {
            scanning = true;
            discoveryListener.onDiscoveryStateChanged(scanning);
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    BluetoothAdapter.LeScanCallback scanCallback = new SportScanCallback(this);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopScan() {
        try {
            if (scanning) {
                scanning = false;
                // An action-11 event can arrive before any start command, while discoveryListener
                // is still null.
                if (null != discoveryListener) {
                    discoveryListener.onDiscoveryStateChanged(scanning);
                }
                if (null != bluetoothAdapter) {
                    bluetoothAdapter.stopLeScan(scanCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBleCtrlAction(BleCtrlActionEvent actionEvent) {
        switch (actionEvent.action) {
            case 11:
                stopScan();
                break;
            default:
                break;
        }
    }
}
