/*
 * Drives BLE air-quality sport devices through a process-wide singleton. It starts and stops scans
 * in BleDiscoveryGattService, then either collects the discovered devices for a listener or
 * auto-connects them, and starts BleGattService for the chosen MAC. Outgoing commands pass through
 * a Handler, and writeData frames each command code as AA AA <code> … 55 55 and posts it on the
 * EventBus as a BleSendDataEvent addressed to currentMac. Replies arrive in
 * GattListener.onDataReceived, where byte 2 picks the parser, and several replies queue the next
 * command. A new connection therefore runs set-time, then the sensor query, then a full reading in
 * reconnect mode. Scan, connection and history state live in the singleton's fields and are reset
 * on disconnect.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.bleconn.event.BleDeviceTypeEvent;
import com.dradenix.airnut.bleconn.event.BleDisconnectEvent;
import com.dradenix.airnut.bleconn.event.BleSendDataEvent;
import com.dradenix.airnut.bleconn.event.SportDataEvent;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.info.HomeData;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.log.MojiLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BleController {

    private static final String TAG = BleController.class.getSimpleName();

    /**
     * Application context taken once from Gl; both services are started with it.
     */
    private static Context appContext = Gl.getAppContext();
    private BluetoothDevice currentDevice;
    private boolean scanStarted = false;
    private boolean connected = false;

    /**
     * Number of stored records the device reported in its 33 reply, capped at 1000.
     */
    private int historyCount;
    /**
     * 1-based number of the next history record to request; it is reset only on disconnect, so a
     * second history read on the same connection continues from where the last one stopped.
     */
    private int historyStartIndex = 1;
    private boolean historyRunning;

    /**
     * 21 marks a scan started through startScan, which gets a 33 s timeout. 22 marks the reconnect
     * scan queued after a disconnect, which auto-connects NutCtrl's pre-connect MACs and asks for
     * a full reading on connect.
     */
    private int actionFrom = 21;
    /**
     * Colon-free MAC that every outgoing command is addressed to and that is stamped on each
     * reading.
     */
    private String currentMac;

    /**
     * Single listener slot; while it is set, discovered devices are collected for it instead of
     * being auto-connected.
     */
    private IBleListener listener;

    private int interval;
    /**
     * Value carried by command 35; sendSettingInterval stores it before the handler builds the
     * frame.
     */
    private int intervalValue = 0;
    /**
     * Sensor flags taken from the 32 reply; after every reply they are applied to interval again.
     */
    private boolean hasPm25;
    private boolean hasCh2o;
    private boolean hasCo2;

    /**
     * Node id attached to readings and history records; -1 means none, and it is reset to -1 on
     * disconnect.
     */
    private long nodeId = -1;

    /**
     * Devices for which a connection has been requested.
     */
    private List<BluetoothDevice> connectedDevices = new ArrayList<>();
    /**
     * Colon-free MACs that have already run the setup chain; a connect event for a MAC in this
     * list skips set-time.
     */
    private List<String> connectedMacs = new ArrayList<>();
    /**
     * Kept in the same order as the list handed to the listener, so connectSelectDevice can index
     * it by position; the map resolves the colon-free MAC back to the device.
     */
    private List<BleDeviceEntity> scannedDevices = new ArrayList<>();
    private Map<String, BluetoothDevice> scannedDeviceMap = new HashMap<>();

    /**
     * Created with the default constructor, so it runs on the looper of the thread that first
     * builds the singleton.
     */
    private Handler handler = new MessageHandler();

    /**
     * Stays unknown until a 32 reply flags a sensor.
     */
    private int deviceType = DeviceType.AIRNUT_UNKNOW.getValue();

    /**
     * Newest history record time seen so far; saveTimeStamp only moves it forward.
     */
    private long lastTimeStamp = 0;

    private static volatile BleController instance;

    private BleController() {
        // Loading the persisted value means a restart does not let older records lower the stored
        // read time.
        lastTimeStamp = AccountKeeper.getInstance().getSportReadTime();
    }

    public void setNodeId(long id) {
        nodeId = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setScanStarted(boolean scanStarted) {
        this.scanStarted = scanStarted;
    }

    public static BleController getInstance() {
        if (instance == null) {
            synchronized (BleController.class) {
                instance = new BleController();
            }
        }
        return instance;
    }

    public List<String> getConnectedMacs() {
        return connectedMacs;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void clearScanResults() {
        scannedDeviceMap.clear();
        scannedDevices.clear();
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return connectedDevices;
    }

    /**
     * Forgets the device of a removed station, so it no longer counts as connected and a later
     * connect runs the setup chain again. The MAC may have colons or not.
     */
    public void removeDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String plainMac = mac.replaceAll(":", "");
        connectedMacs.remove(plainMac);
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        for (int i = connectedDevices.size() - 1; i >= 0; i--) {
            if (plainMac.equals(connectedDevices.get(i).getAddress().replaceAll(":", ""))) {
                connectedDevices.remove(i);
            }
        }
    }

    /**
     * component modules call this method to register listener
     */
    public void setListener(IBleListener l) {
        listener = l;
    }

    /**
     * Component modules call this method to cancel listening
     */
    public void removeListener(IBleListener removedListener) {
        // Clears the slot whatever listener is passed.
        listener = null;
    }

    /**
     * Stops a running scan and starts a new one a second later
     */
    public void startScan() {
        MojiLog.debug(TAG, "start scanning");

        // Clearing here also resets the duplicate check in onDeviceDiscovered, so the listener
        // gets a list rebuilt from scratch.
        scannedDeviceMap.clear();
        scannedDevices.clear();

        // Message 2 stops any running scan at once; message 1 restarts it one second later as
        // source 21.
        handler.sendEmptyMessage(2);

        Message message = Message.obtain();
        message.what = 1;
        // The obj is a boxed Integer; case 1 reads it back through toString.
        message.obj = 21;
        handler.sendMessageDelayed(message, 1000);
    }

    public void startScanFrom(int actionFrom) {
        this.actionFrom = actionFrom;
        MojiLog.debug(TAG, "start scanning");

        Intent intent = new Intent(appContext, BleDiscoveryGattService.class);
        intent.putExtra("scan_action_from", actionFrom);
        appContext.startService(intent);

        // Only source 21 schedules message 3; reconnect scans (22) get no timeout here.
        if (21 == this.actionFrom) {
            // Stop scanning after 33s
            handler.sendEmptyMessageDelayed(3, 33000);
        }
    }

    public void sendSettingInterval(int intervalTime) {
        intervalValue = intervalTime;
        handler.sendEmptyMessage(35);
    }

    /**
     * Asks the discovery service to stop scanning
     */
    public void stopScan() {
        // The service stops the current scan on every start command and restarts it unless
        // stopRequested is set or Bluetooth is off, so this intent only ends scanning in those
        // cases.
        Intent intent = new Intent(appContext, BleDiscoveryGattService.class);
        intent.putExtra("scan_action", 2);
        appContext.startService(intent);
    }

    /**
     * Post an event to notify the slave device to disconnect
     */
    public void postDisconnectEvent(String currentMac) {
        EventBus.getDefault().post(new BleDisconnectEvent(currentMac));
    }

    public void connectSelectDevice(int position) {
        MojiLog.debug(TAG, "connectSelectDevice");
        // position indexes scannedDevices as last passed to the listener; currentMac is set before
        // connecting so later commands target this device.
        currentMac = scannedDevices.get(position).mac;
        currentDevice = scannedDeviceMap.get(currentMac);

        if (!connectedDevices.contains(currentDevice)) {
            connectedDevices.add(currentDevice);
        }
        connectBleDevice(currentDevice);
    }

    private void connectBleDevice(BluetoothDevice device) {
        MojiLog.debug(TAG, "connectBleDevice " + device.getAddress());
        // The flag is set before stopScan so the service's start command stops the scan instead of
        // restarting it.
        BleDiscoveryGattService.stopRequested = true;
        stopScan();

        Intent intent = new Intent(appContext, BleGattService.class);
        // BleGattService gets the MAC without colons, the same form used in connectedMacs.
        intent.putExtra("device_mac", device.getAddress().replaceAll(":", ""));
        appContext.startService(intent);
    }

    public void requestSportData() {
        // Does nothing while disconnected; otherwise queues command 40.
        if (isConnected()) {
            handler.sendEmptyMessage(40);
        }
    }

    /**
     * Detect-now on a sport device: asks the connected device to measure (command 40). The reading
     * comes back through stopDetect.
     */
    public void startDetect() {
        requestSportData();
    }

    /**
     * Ends a detect-now run by reading the device's values (B_ALL), which are posted as a
     * SportDataEvent.
     */
    public void stopDetect() {
        if (isConnected()) {
            readDeviceData();
        }
    }

    public void readHistoryData() {
        MojiLog.debug(TAG, " readHistoryData B_HISTORY_COUNT...");
        handler.sendEmptyMessage(33);
    }

    public void readDeviceData() {
        MojiLog.debug(TAG, " readDeviceData B_ALL...");
        // B_ALL (109) goes out at once, and check-time (36) follows 300 ms later.
        handler.sendEmptyMessage(109);

        handler.sendEmptyMessageDelayed(36, 300);
    }

    public void writeCommand(int writeType) {
        writeData(writeType, 0);
    }

    public void writeData(int writeType, int currentItem) {
        // frame: 0xAA 0xAA <command> ... 0x55 0x55
        byte[] pushInfo = new byte[]{(byte) 0xAA, (byte) 0xAA, 0x00, (byte) 0x55, (byte) 0x55};
        switch (writeType) {
            case 35:
                // Seven-byte frame AA AA 23 x y 55 55, where x is element 1 and y element 0 of
                // intToBytes2(intervalValue).
                pushInfo = new byte[7];
                pushInfo[0] = (byte) 0xAA;
                pushInfo[1] = (byte) 0xAA;
                pushInfo[2] = 35;
                byte[] intervalValueByte = BleLibUtil.intToBytes2(intervalValue);
                pushInfo[3] = intervalValueByte[1];
                pushInfo[4] = intervalValueByte[0];
                pushInfo[5] = (byte) 0x55;
                pushInfo[6] = (byte) 0x55;
                break;
            case 38:
                // Nine-byte frame AA AA 26 t0 t1 t2 t3 55 55, where t0..t3 are the first four
                // bytes from getCurrentTimeBytes.
                pushInfo = new byte[9];
                byte[] bytes = getCurrentTimeBytes();
                pushInfo[0] = (byte) 0xAA;
                pushInfo[1] = (byte) 0xAA;
                pushInfo[2] = 38;
                pushInfo[7] = (byte) 0x55;
                pushInfo[8] = (byte) 0x55;
                pushInfo[3] = bytes[0];
                pushInfo[4] = bytes[1];
                pushInfo[5] = bytes[2];
                pushInfo[6] = bytes[3];
                break;
            case 34:
                if (currentItem > 0) {
                    pushInfo = new byte[9];
                    byte[] currentItemBytes = getCountBytes(currentItem);
                    pushInfo[0] = (byte) 0xAA;
                    pushInfo[1] = (byte) 0xAA;
                    pushInfo[2] = 34;
                    pushInfo[7] = (byte) 0x55;
                    pushInfo[8] = (byte) 0x55;

                    // The four item bytes go into positions 3..6 in reverse order, so element 3 of
                    // intToBytes4 comes first.
                    pushInfo[6] = currentItemBytes[0];
                    pushInfo[5] = currentItemBytes[1];
                    pushInfo[4] = currentItemBytes[2];
                    pushInfo[3] = currentItemBytes[3];
                }
                break;
            case 32:
            case 33:
            case 36:
            case 37:
            case 40:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 109:
                // Single-byte commands only set the code; for example 109 gives AA AA 6D 55 55.
                pushInfo[2] = (byte) writeType;
                break;
            default:
                break;
        }
        MojiLog.debug(TAG, " writeData type = " + writeType + " , pushInfo = " + BleLibUtil.bytesToHex(pushInfo));
        EventBus.getDefault().post(new BleSendDataEvent(currentMac, writeType, pushInfo));
    }

    private byte[] getCurrentTimeBytes() {
        // Seconds since the epoch; their hex digits are turned into bytes, and case 38 sends the
        // first four of them.
        Long timeLong = System.currentTimeMillis() / 1000;
        String hexString = Long.toHexString(timeLong);
        byte[] timeBytes = BleLibUtil.hexToBytes(hexString);
        return timeBytes;
    }

    private byte[] getCountBytes(int currentItem) {
        // The hex string is only used for logging.
        String hexString = Long.toHexString(currentItem);
        byte[] currentItemBytes = BleLibUtil.intToBytes4(currentItem);
        MojiLog.debug(TAG, "getCurrentCount bytes = " + hexString);
        return currentItemBytes;
    }

    private IDeviceDiscoveryListener discoveryListener = new DiscoveryListener();

    public IDeviceDiscoveryListener getDiscoveryListener() {
        return discoveryListener;
    }

    class DiscoveryListener implements IDeviceDiscoveryListener {

        @Override
        public void onDeviceDiscovered(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Colon-free form is the key for both scan collections.
            String mac = device.getAddress().replaceAll(":", "");
            if (listener != null) {
                // Linear check by MAC; a device already listed returns without notifying the
                // listener again.
                for (int i = 0; i < scannedDevices.size(); i++) {
                    if (mac.equals(scannedDevices.get(i).mac)) {
                        return;
                    }
                }

                scannedDevices.add(new BleDeviceEntity(device.getName(), mac));
                scannedDeviceMap.put(mac, device);
                // The whole list is passed on every addition.
                listener.onDeviceListUpdated(scannedDevices);
            } else {
                // Without a listener, only reconnect scans act; a device is connected when its MAC
                // is in NutCtrl's pre-connect list.
                if (22 == actionFrom) {
                    List<String> preConnMacList = NutCtrl.getInstance().getPreConnMac();
                    if (null != preConnMacList && preConnMacList.size() > 0) {
                        for (String preConnMac : preConnMacList) {
                            if (!TextUtils.isEmpty(preConnMac) && preConnMac.equals(mac)) {
                                // The contains check keeps repeated scan results for one device
                                // from connecting it twice.
                                if (!connectedDevices.contains(device)) {
                                    connectedDevices.add(device);
                                    connectBleDevice(device);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onDiscoveryStateChanged(boolean scanState) {
            setScanStarted(scanState);

            if (listener != null) {
                MojiLog.debug(TAG, " mListener onScan Stautus : " + scanState);
                listener.onScanStateChanged(scanState);
            }
        }
    }

    private void saveTimeStamp(int t) {
        // Only a newer time is kept and persisted.
        if (t > lastTimeStamp) {
            MojiLog.debug(TAG, "saveTimeStamp t = " + t);
            lastTimeStamp = t;
            AccountKeeper.getInstance().setSportReadTime(lastTimeStamp);
        }
    }

    /**
     * Each what value equal to a command code writes that command; 1, 2 and 3 are scan start, scan
     * stop and scan timeout.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 32:
                    writeCommand(32);
                    break;
                case 33:
                    writeCommand(33);
                    break;
                case 34:
                    int currentItem = Integer.parseInt(msg.obj.toString());
                    MojiLog.debug(TAG, "write B_HISTORY_ITEM count = " + currentItem);
                    writeData(34, currentItem);
                    // History loop: each run writes one item request and schedules the next 300 ms
                    // later. With historyCount 3, item 1 is written and the index moves to 2, item
                    // 2 follows and the index moves to 3, item 3 follows and the index becomes 4,
                    // and nothing more is scheduled.
                    Message message = Message.obtain();
                    historyRunning = true;
                    historyStartIndex++;
                    if ((historyStartIndex <= historyCount) && historyRunning) {
                        message.obj = historyStartIndex;
                        message.what = 34;
                        handler.sendMessageDelayed(message, 300);
                    }
                    break;
                case 35:
                    writeCommand(35);
                    break;
                case 36:
                    writeCommand(36);
                    break;
                case 37:
                    writeCommand(37);
                    break;
                case 38:
                    writeCommand(38);
                    break;
                case 40:
                    writeCommand(40);
                    break;
                case 97:
                    writeCommand(97);
                    break;
                case 98:
                    writeCommand(98);
                    break;
                case 99:
                    writeCommand(99);
                    break;
                case 100:
                    writeCommand(100);
                    break;
                case 101:
                    writeCommand(101);
                    break;
                case 109:
                    writeCommand(109);
                    break;
                case 1:
                    // start scanning, the message carries the action source
                    int actionFrom = Integer.parseInt(msg.obj.toString());
                    startScanFrom(actionFrom);
                    break;
                case 2:
                    stopScan();
                    break;
                case 3:
                    // scan timeout
                    if (listener != null && scannedDevices != null && scannedDevices.size() < 1) {
                        listener.onServiceStateChanged(true);
                    }
                    stopScan();
                default:
                    break;
            }
        }
    }

    public IGattListener getGattListener() {
        return gattListener;
    }

    class GattListener implements IGattListener {
        @Override
        public void onConnectionChanged(boolean isConnected, BluetoothDevice gattDevice) {
            MojiLog.debug(TAG, " onBleConnectStatus , device isConnect = " + isConnected + "  mac" + gattDevice.getAddress() + " actionFrom = " + actionFrom);
            if (TextUtils.isEmpty(gattDevice.getAddress())) {
                MojiLog.debug(TAG, " device error , not found mac address .. ");
                return;
            }

            // The flag is updated before the listener call, so isConnected already reports the new
            // state inside it.
            setConnected(isConnected);
            String sportMac = gattDevice.getAddress().replaceAll(":", "");
            if (listener != null) {
                listener.onConnectStateChanged(isConnected);
            }

            if (isConnected) {
                currentMac = sportMac;

                // NutCtrl gets 0 for connected and 1 for disconnected.
                NutCtrl.getInstance().updateSportConnectStatus(sportMac, 0);

                // In reconnect mode a full reading is requested at once, even for a MAC that has
                // already run the setup chain.
                if (22 == actionFrom) {
                    handler.sendEmptyMessage(109);
                }

                // A MAC that has already run the chain returns here, so set-time and the sensor
                // query are not sent again.
                for (String mac : connectedMacs) {
                    if (sportMac.equals(mac)) {
                        MojiLog.debug(TAG, "has in connectedListMac .." + sportMac);
                        return;
                    }
                }
                connectedMacs.add(sportMac);

                MojiLog.debug(TAG, " start B_SETTING_DEVICE_TIME.." + sportMac);
                // Set-time (38) starts the chain; its success reply queues the sensor query (32).
                handler.sendEmptyMessageDelayed(38, 100);
            } else {
                MojiLog.debug(TAG, " dis connect .. ");
                // Removing the MAC from connectedMacs means the next connect runs the full setup
                // chain again.
                connectedDevices.remove(gattDevice);
                connectedMacs.remove(sportMac);

                NutCtrl.getInstance().updateSportConnectStatus(sportMac, 1);

                currentDevice = null;
                nodeId = -1;
                historyCount = 0;
                historyStartIndex = 1;
                // Drops any queued history item requests so the loop cannot keep writing to a
                // dropped link.
                handler.removeMessages(34);

                // Three seconds later a reconnect scan (source 22) starts, which connects any
                // pre-connect MAC it finds.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = 22;
                handler.sendMessageDelayed(message, 3000);
            }
        }

        @Override
        public void onDataReceived(byte[] result) {
            MojiLog.debug(TAG, "result onCharacteristicChanged = " + BleLibUtil.bytesToHex(result));
            // Every reply parsed below has at least six bytes, with byte 2 echoing the command
            // code.
            if (null == result || result.length <= 5) {
                return;
            }

            switch (result[2]) {
                case 35: {
                    if (result.length >= 6) {
                        // 1 means the device accepted the interval; the result is only logged.
                        byte updateSuccess = result[3];
                        if (updateSuccess == 1) {// 配置成功
                            MojiLog.debug(TAG, " B_SETTING_INTERVAL  success = " + result[3]);
                        } else {
                            MojiLog.debug(TAG, " B_SETTING_INTERVAL  failure = " + result[3]);
                        }
                    }
                    break;
                }
                case 32: {
                    // bytes 5, 6 and 7 flag the PM2.5, CH2O and CO2 sensors
                    if (result.length >= 11) {
                        byte[] deviceTypeBytes = new byte[]{result[3], result[4], result[5], result[6], result[7], result[8]};
                        MojiLog.debug(TAG, " B_SENSOR = " + BleLibUtil.bytesToHex(deviceTypeBytes));

                        // Each flagged sensor overwrites deviceType, so with flags at bytes 5 and
                        // 7 the type ends as CO2; the order is CO2 over CH2O over PM25.
                        if (BleLibUtil.isHexLetter(result[5])) {
                            hasPm25 = true;
                            deviceType = DeviceType.AIRNUT_SPORT_PM25.getValue();
                        } else {
                            hasPm25 = false;
                        }

                        if (BleLibUtil.isHexLetter(result[6])) {
                            hasCh2o = true;
                            deviceType = DeviceType.AIRNUT_SPORT_CH2O.getValue();
                        } else {
                            hasCh2o = false;
                        }

                        if (BleLibUtil.isHexLetter(result[7])) {
                            hasCo2 = true;
                            deviceType = DeviceType.AIRNUT_SPORT_CO2.getValue();
                        } else {
                            hasCo2 = false;
                        }

                        MojiLog.debug(TAG, "BleDeviceTypeEvent deviceType = " + deviceType + ", action From = " + actionFrom);
                        EventBus.getDefault().post(new BleDeviceTypeEvent(deviceType));
                    }
                    // In reconnect mode the sensor reply is followed by a full reading, whether or
                    // not the frame was long enough to parse.
                    if (22 == actionFrom) {
                        handler.sendEmptyMessage(109);
                    }
                    break;
                }
                case 33: {
                    if (result.length >= 9) {
                        // Bytes 3..6 are passed to bytesToInt in reverse order; a count above 1000
                        // is cut to 1000 before paging starts.
                        byte[] countBytes = new byte[]{result[6], result[5], result[4], result[3]};
                        historyCount = BleLibUtil.bytesToInt(countBytes);
                        if (historyCount > 1000) {
                            historyCount = 1000;
                        }
                        MojiLog.debug(TAG, " B_HISTORY_COUNT = " + historyCount);
                        requestHistoryItem();
                    }
                    break;
                }
                case 34: {
                    if (result.length >= 20) {
                        // The record time sits in bytes 3..6, read in reverse order like the
                        // count; the full record goes to SportDataManager, and a failed save
                        // cancels the queued requests.
                        byte[] dataBytes = new byte[]{result[6], result[5], result[4], result[3]};
                        int t = BleLibUtil.bytesToInt(dataBytes);

                        saveTimeStamp(t);

                        boolean success = SportDataManager.getInstance().saveSportData(nodeId, result);
                        if (!success) {
                            handler.removeMessages(34);
                            historyRunning = false;
                        }
                    }
                    break;
                }
                case 109: {
                    // Lengths 10 and 11 or more pass, so only 6 to 9 byte frames are dropped, and
                    // byte 9 always exists below.
                    if (result.length != 12 && result.length != 10 && result.length < 11) {
                        break;
                    }

                    NutHomeNode nutHomeNode = new NutHomeNode();
                    HomeData nutHomeData = new HomeData();

                    // The sensor layout is chosen from byte 3 of this reply, not from the
                    // deviceType field.
                    nutHomeNode.hardwareType = BleLibUtil.deviceTypeOf(result[3]);
                    nutHomeNode.id = nodeId;
                    // Byte 4 is sign-magnitude, so 0x85 reads as -5.
                    nutHomeData.temp = bytesToSignedInt(new byte[]{result[4]});
                    nutHomeData.tempLevel = NutUtils.getTempLevel(nutHomeData.temp).level;
                    nutHomeData.tempDesc = NutUtils.getTempLevel(nutHomeData.temp).desc;
                    nutHomeData.humidity = result[5];
                    nutHomeData.humidityLevel = NutUtils.getHumLevel(nutHomeData.humidity).level;
                    nutHomeData.humidityDesc = NutUtils.getHumLevel(nutHomeData.humidity).desc;
                    if (nutHomeNode.hardwareType == DeviceType.AIRNUT_SPORT_PM25.getValue()) {
                        byte[] pm25Bytes = new byte[]{result[7], result[6], 0x00, 0x00};
                        nutHomeData.pm25 = BleLibUtil.bytesToInt(pm25Bytes);
                    } else if (nutHomeNode.hardwareType == DeviceType.AIRNUT_SPORT_CH2O.getValue()) {
                        byte[] hchoBytes = new byte[]{result[8], result[7], 0x00, 0x00};
                        // Byte 6 gives the whole part, and the 16-bit value from bytes 7 and 8 is
                        // added in thousandths.
                        nutHomeData.hcho = (double) result[6] + BleLibUtil.bytesToInt(hchoBytes) / 1000.0;
                    } else if (nutHomeNode.hardwareType == DeviceType.AIRNUT_SPORT_CO2.getValue()) {
                        // Two bytes as hundreds and units, for example 4 and 50 give 450.
                        int co2 = (result[6] * 100 + result[7]);
                        nutHomeData.co2 = co2;
                    }
                    // Levels are computed for both PM2.5 and CH2O whatever the hardware type,
                    // using whatever values the new HomeData holds.
                    nutHomeData.pm25Level = NutUtils.getPM25Level(nutHomeData.pm25).level;
                    nutHomeData.pm25Desc = NutUtils.getPM25Level(nutHomeData.pm25).desc;
                    nutHomeData.hchoLevel = NutUtils.getCH2OLevel(nutHomeData.hcho).level;
                    nutHomeData.hchoDesc = NutUtils.getCH2OLevel(nutHomeData.hcho).desc;
                    parseBatteryInfo(result[9], nutHomeNode);
                    nutHomeData.detectTime = System.currentTimeMillis();
                    nutHomeNode.mac = currentMac;
                    nutHomeNode.datas = nutHomeData;
                    nutHomeNode.isOffLine = 0;
                    MojiLog.debug(TAG, "B_ALL tmp=" + nutHomeData.temp + ", hum=" + nutHomeData.humidity + ", pm25=" + nutHomeData.pm25 + ", ch2o=" + nutHomeData.hcho + ", co2=" + nutHomeData.co2 +
                            ", battery=" + nutHomeNode.battery + ", charge=" + nutHomeNode.charge + ", deviceType = " + nutHomeNode.hardwareType + ", mac " + nutHomeNode.mac);

                    NutCtrl.getInstance().updateSportData(nutHomeNode);

                    EventBus.getDefault().post(new SportDataEvent(nutHomeNode));

                    // Each full reading is followed by check-time (36) 100 ms later.
                    handler.sendEmptyMessageDelayed(36, 100);
                    break;
                }
                case 37: {
                    if (result.length == 9) {

                    }
                    break;
                }
                case 38: {
                    if (result.length >= 6) {
                        byte settingTime = result[3];
                        // 1 means the clock was set, and the sensor query (32) follows 500 ms
                        // later; any other value ends the setup chain there.
                        if (settingTime == 1) {
                            MojiLog.debug(TAG, " B_SETTING_DEVICE_TIME 校正时间成功！ = " + result[3]);

                            handler.sendEmptyMessageDelayed(32, 500);
                        } else {
                            MojiLog.debug(TAG, " B_SETTING_DEVICE_TIME failure = " + result[3]);
                        }
                    }
                    break;
                }
                case 36: {
                    if (result.length >= 7) {
                        byte checkTimeStatus = result[3];
                        byte timeLevel = result[4];
                        MojiLog.debug(TAG, " B_CHECK_DEVICE_TIME status = " + checkTimeStatus + " , level = " + timeLevel);
                    }
                    break;
                }
                case 97: {
                    if (result.length == 7) {

                    }
                    break;
                }
                case 98: {
                    if (result.length == 6) {

                    }
                    break;
                }
                case 99: {
                    if (result.length == 7) {

                    }
                    break;
                }
                case 100: {
                    if (result.length == 8) {

                    }
                    break;
                }
                case 101: {
                    if (result.length == 7) {

                    }
                    break;
                }
                default:
                    break;
            }

            // Runs after every reply; when several flags are set, the last call wins, so CO2 takes
            // precedence.
            if (hasPm25) {
                setInterval(DeviceType.AIRNUT_SPORT_PM25.getValue());
            }
            if (hasCh2o) {
                setInterval(DeviceType.AIRNUT_SPORT_CH2O.getValue());
            }
            if (hasCo2) {
                setInterval(DeviceType.AIRNUT_SPORT_CO2.getValue());
            }

        }
    }

    private IGattListener gattListener = new GattListener();

    private void parseBatteryInfo(byte battery, NutHomeNode nutHomeNode) {
        String s = BleLibUtil.toBinaryString(battery);
        System.out.println(s);
        boolean isCharging = false;
        // The top bit is the charging flag, and the remaining bits are the level; for the string
        // 10110010 this gives charge 1 and battery 50.
        if (s.startsWith("1")) {
            isCharging = true;
            s = s.replaceFirst("1", "0");
        }
        nutHomeNode.battery = Integer.valueOf(s, 2) + "";
        nutHomeNode.charge = (isCharging) ? 1 : 0;
    }

    public static int bytesToSignedInt(byte[] bytes) {
        // The bytes are read as unsigned, and an 8-digit binary string with a leading 1 is
        // sign-magnitude: 0x85 gives 10000101, then 00000101, then -5, while 0x05 gives 5.
        BigInteger bigInteger = new BigInteger(1, bytes);
        String str = bigInteger.toString(2);
        if (str.length() == 8) {
            if (str.startsWith("1")) {
                // the top bit marks a negative value
                str = str.replaceFirst("1", "0");
                return 0 - Integer.valueOf(str, 2);
            }
        }
        return Integer.valueOf(str, 2);
    }

    private void requestHistoryItem() {
        // Sends the first request at once; the handler's case 34 then paces the rest at 300 ms.
        if (historyStartIndex <= historyCount) {
            MojiLog.debug(TAG, " historyStartIndex = " + historyStartIndex);
            Message msg = Message.obtain();
            msg.what = 34;
            msg.obj = historyStartIndex;
            handler.sendMessage(msg);
        }
    }
}
