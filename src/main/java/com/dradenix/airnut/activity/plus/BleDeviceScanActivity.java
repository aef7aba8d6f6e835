/*
 * Scans for nearby BLE devices for 33 seconds, lists what it finds, and turns a connected device
 * into a registered station before moving to the naming screen. A ScanBleListener receives scan
 * results and connection failures from the shared BleController, while a ScanCountDownTimer
 * switches between the scanning, hint, list and empty views until it finishes or is cancelled.
 * When a BleDeviceTypeEvent reports the connected device's type, the device at connMac is
 * activated on the server, or given a local id when offline, and onConnectSuccess opens the naming
 * screen and posts FINISH_AIRNUT_ADD. The devices list, selectedIndex and connMac are shared by
 * these paths, and each index into devices is preceded by a null and size check.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.info.MyRecycleAdapter;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.bluetooth.BleDeviceEntity;
import com.dradenix.airnut.bleconn.bluetooth.IBleListener;
import com.dradenix.airnut.bleconn.event.BleDeviceTypeEvent;
import com.dradenix.airnut.bleconn.utils.BleConst;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.ActivatingHouseStationRequest;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceScanActivity extends BaseFragmentActivity implements View.OnClickListener {
    // begin of BT.
    int selectedIndex = 0;
    private IBleListener bleListener;
    BleController bleController;
    List<BleDeviceEntity> devices;
    ScanCountDownTimer countDownTimer;
    // end of BT.
    // begin of views...
    LinearLayout emptyLayout;
    LinearLayout connectingLayout;
    LinearLayout scanningLayout;
    RecyclerView deviceList;
    private TextView rescanButton;
    MyRecycleAdapter deviceAdapter;
    private TextView connectingText;
    TextView retryText;

    // end of views.
    /**
     * 图标旋转动画
     */
    private Animation rotateAnimation;
    private ImageView scanIcon;

    /**
     * Length of one scan round; onTick subtracts the remaining time from it to get the elapsed
     * time, so it must equal the value the timer is built with.
     */
    private static final int SCAN_MILLI_SECOND = 33 * 1000;

    /**
     * Starts as the unknown type. initAfterPermission replaces it with the caller's extra, each
     * BleDeviceTypeEvent replaces it again, and it is forwarded to the naming screen.
     */
    private int generation = DeviceType.AIRNUT_UNKNOW.getValue();

    /**
     * MACs already activated while this screen is alive, so that a repeated type event for the
     * same MAC does not activate the device twice.
     */
    private List<String> addedMacs = new ArrayList<String>();
    /**
     * The MAC that onBleDeviceTypeEvent activates; while it is null or empty, no activation
     * starts.
     */
    String connMac;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_scan_airnut);
    }

    @Override
    protected void initViews() {

        findCommonViews();

        scanningLayout = (LinearLayout) findViewById(R.id.scanning_layout);
        connectingLayout = (LinearLayout) findViewById(R.id.connecting_layout);
        connectingText = (TextView) findViewById(R.id.plus_ble_name_text);
        scanIcon = (ImageView) this.findViewById(R.id.ble_scan_image);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        deviceList = (RecyclerView) findViewById(R.id.device_list);
        rescanButton = (TextView) findViewById(R.id.rescan_btn);
        retryText = (TextView) findViewById(R.id.retry_text);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        deviceList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // ---数据适配器
        deviceAdapter = new MyRecycleAdapter(this);
        deviceList.setAdapter(deviceAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(1);
        itemDecoration.setDividerHeight(0);
        itemDecoration.setDividerColor(16777215);
        deviceList.addItemDecoration(itemDecoration);

        deviceAdapter.setOnItemClickListener(new BleDeviceItemClickListener(this));
    }

    @Override
    protected void initPresenter() {
        EventBus.getDefault().register(this);

        rescanButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {

        generation = getIntent().getIntExtra("generation", DeviceType.AIRNUT_UNKNOW.getValue());

        findViewById(R.id.opend_jdmall_icon).setOnClickListener(new BleDeviceOpenJDMallListener(this));

        bleController = BleController.getInstance();
        bleListener = new ScanBleListener();
        // bleController is first assigned here and onResume and onDestroy use it, so this step
        // must run before either of them.
        bleController.setListener(bleListener);

        scanningLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        // Ticks once a second over the whole round; onTick toggles the hint text and onFinish
        // shows either the list or the empty state.
        countDownTimer = new ScanCountDownTimer(SCAN_MILLI_SECOND, 1000);
        countDownTimer.start();

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.near_refresh_act_rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        scanIcon.startAnimation(rotateAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleTextView.setText(R.string.title_start_scan);
        // The scan is restarted on every resume, including the first, and results reach the
        // listener set in initAfterPermission.
        bleController.startScanFrom(21);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_text:
            case R.id.rescan_btn:
                applyStatusBar();
                break;
        }
    }

    /**
     * Rescan: restarts the BLE scan, drops the old results and returns to the scanning view. The
     * countdown timer is restarted here as well.
     */
    private void applyStatusBar() {
        bleController.startScan();
        // Cancelling before starting resets the countdown, so the new round gets the full 33
        // seconds instead of whatever was left of the old one.
        countDownTimer.cancel();
        countDownTimer.start();
        // devices is still null if no result list has arrived yet.
        if (devices != null) {
            devices.clear();
        }
        deviceAdapter.clearDevices();
        scanningLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        connectingText.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
    }

    static final String logTag = BleDeviceScanActivity.class.getSimpleName();

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleDeviceTypeEvent(BleDeviceTypeEvent deviceTypeEvent) {
        MojiLog.debug(logTag, "onBleConnectStatus " + " onBleDeviceTypeEvent deviceType = " + deviceTypeEvent.deviceType + ", connMac = " + connMac);
        // The type is stored even when the checks below reject the event, so a later success
        // forwards the most recent type.
        generation = deviceTypeEvent.deviceType;
        // Activation needs a positive type, a non-empty MAC and a MAC not handled before. The MAC
        // is recorded before the request, so a second event that arrives while the request is
        // pending is dropped.
        if (deviceTypeEvent.deviceType > 0 && !TextUtils.isEmpty(connMac) && !addedMacs.contains(connMac)) {
            MojiLog.debug(logTag, "onBleConnectStatus " + " onBleDeviceTypeEvent deviceType not add");
            addedMacs.add(connMac);
            if (Util.isNetworkAvailable()) {
                activateDevice(connMac, deviceTypeEvent.deviceType);
            } else {
                // Offline, no request is made: the station gets a locally generated id from
                // AccountKeeper, and "0" is passed as the mac, which onConnectSuccess uses only as
                // the tracking label.
                onConnectSuccess(AccountKeeper.getInstance().nextSportRandomId(), "0");
            }
        }
    }

    private void activateDevice(String mac, final int deviceGenerationId) {
        String sns_id = "" + AccountKeeper.getSnsId();
        String session_id = AccountKeeper.getSessionId();
        MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        // Without user info the nickname is a fixed prefix plus the localized airnut text; with
        // user info, the user's nickname replaces the prefix.
        String nickName = "云朵" + getResources().getString(R.string.airnut_text);
        if (userInfo != null) {
            nickName = userInfo.nickname + getResources().getString(R.string.airnut_text);
        }
        // The coordinates stay null when no location is configured, while the address parts below
        // default to empty strings.
        String longtitude = null;
        if (Gl.getConfigLongitude() != null) {
            longtitude = Gl.getConfigLongitude();
        }
        String latitude = null;
        if (Gl.getConfigLatitude() != null) {
            latitude = Gl.getConfigLatitude();
        }

        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String streetDetail = "";
        NutAddress configAddress = Gl.getConfigAddress();
        if (configAddress != null) {
            province = configAddress.province;
            city = configAddress.city;
            district = configAddress.district;
            street = configAddress.street;
            streetDetail = configAddress.streetNumber;
        }
        // Fields this screen has no value for are sent as empty strings or 0; the type and MAC are
        // the only device-specific values, and the response goes to ActivateHouseStationCallback.
        ActivatingHouseStationRequest request = new ActivatingHouseStationRequest(
                sns_id,
                session_id,
                nickName,
                longtitude,
                latitude,
                province,
                city,
                district,
                street,
                streetDetail,
                "",
                "",
                "",
                "",
                deviceGenerationId,
                "",
                0,
                mac,
                new ActivateHouseStationCallback(this));
        request.doRequest();
    }

    /**
     * Receives the new station id and the label to track; the offline path also reaches it, with a
     * local id.
     */
    void onConnectSuccess(long stationId, String mac) {
        MojiLog.debug(logTag, " connect success..");
        BleConst.enabled = true;
        EventManager.getInstance().track(EVENT_TAG.SPORT_ACTIVATE, mac);
        dismissLoadingDialog();
        if (this.devices != null && this.devices.size() > selectedIndex) {
            // The selected device's rssi field is set to the marker 2 here, while the failure path
            // writes 3 into the same field.
            this.devices.get(selectedIndex).rssi = 2;
        }
        // Cancelled before leaving so that the timer callbacks stop changing this screen's views.
        countDownTimer.cancel();
        Intent intent = new Intent(this, NameForNutActivity.class);
        intent.putExtra("generation", generation);
        intent.putExtra("station-id", stationId);
        if (this.devices != null && this.devices.size() > selectedIndex) {
            // The MAC extra is left out when devices is null or selectedIndex is out of range, for
            // example when no result list has arrived.
            intent.putExtra("DEVICE_MAC", this.devices.get(selectedIndex).mac);
        }
        startActivity(intent);
        // AirnutAddActivity and ConfigFunActivity finish on this event; this activity finishes
        // itself directly just below.
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_AIRNUT_ADD));

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after initAfterPermission has run, which is why it is checked for
        // null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        bleController.removeListener(null);
        bleController.clearScanResults();
        scanIcon.clearAnimation();
        //停止扫描
        BleController.getInstance().stopScan();
        EventBus.getDefault().unregister(this);
        MojiLog.debug(logTag, " onDestroy....");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Receives the controller's callbacks. A successful connection causes no action here, because
     * activation starts from onBleDeviceTypeEvent; only failures are handled.
     */
    class ScanBleListener implements IBleListener {
        final BleDeviceScanActivity activity = BleDeviceScanActivity.this;

        @Override
        public void onDeviceListUpdated(List<BleDeviceEntity> deviceEntityList) {
            if (deviceEntityList != null && deviceEntityList.size() > 0) {
                // runOnUiThread runs the task at once when already on the main thread and
                // otherwise queues it there; a null or empty update posts nothing.
                runOnUiThread(new ScanResultUpdateTask(this, deviceEntityList));
            }
        }

        @Override
        public void onScanStateChanged(boolean scanning) {

        }

        @Override
        public void onServiceStateChanged(boolean isServiceRunning) {

        }

        @Override
        public void onConnectStateChanged(boolean success) {
            // On failure the selected device gets marker 3 and a disconnect event is posted for
            // its MAC. The loading dialog is dismissed even when the index is out of range.
            if (!success) {
                MojiLog.debug(logTag, " connect failure.");
                if (BleDeviceScanActivity.this.devices != null && BleDeviceScanActivity.this.devices.size() > selectedIndex) {
                    BleDeviceScanActivity.this.devices.get(selectedIndex).rssi = 3;
                    // 通告连接断开，刷新UI
                    BleController.getInstance().postDisconnectEvent(BleDeviceScanActivity.this.devices.get(selectedIndex).mac);
                }
                dismissLoadingDialog();
            }
        }
    }

    class ScanCountDownTimer extends CountDownTimer {

        public ScanCountDownTimer(long millisInFuture, long interval) {
            super(millisInFuture, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long finishMilliSecond = SCAN_MILLI_SECOND - millisUntilFinished;
            if (devices == null || devices.size() <= 0) {
                // Elapsed time is the round length minus the time left, for example 33000 - 24000
                // = 9000 ms. The hint text replaces the connecting layout in three windows with
                // exclusive bounds: 8 to 11 s, 19 to 22 s and 30 to 33 s, so 9000 ms falls in the
                // first. Nothing is toggled once any device is in the list.
                boolean connectingInfo = (finishMilliSecond > 8 * 1000 && finishMilliSecond < 11 * 1000) || (finishMilliSecond > 19 * 1000 && finishMilliSecond < 22 * 1000) || (finishMilliSecond > 30 * 1000 && finishMilliSecond < 33 * 1000);
                if (connectingInfo) {
                    connectingLayout.setVisibility(View.GONE);
                    connectingText.setVisibility(View.VISIBLE);
                } else {
                    connectingText.setVisibility(View.GONE);
                    connectingLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFinish() {
            bleController.stopScan();
            connectingText.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.GONE);
            MojiLog.debug(logTag, " onFinish size = " + String.valueOf(devices));
            // With no results, the empty state is shown and the retry text is hidden; with any
            // results, only the list is shown.
            if (devices == null || devices.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                scanningLayout.setVisibility(View.GONE);
                deviceList.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
            } else {
                connectingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                scanningLayout.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
            }
        }
    }
}
