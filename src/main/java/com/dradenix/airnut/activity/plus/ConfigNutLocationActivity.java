/*
 * Drives the location step of device setup: it requests the user's location, lets the user replace
 * the address by hand, and only then forwards them to the next configuration screen. initData
 * warns through a dialog when Wi-Fi is off, unless the device is the sport model.
 * initAfterPermission starts locating through AMapLocationManager with locationListener, and
 * locationState tracks progress (1 waiting, 2 location services off, 3 address accepted). The next
 * button moves on only in state 3: sport devices go to Bluetooth scanning after a Bluetooth check,
 * and all others go to ConfigNutWifiPwdActivity. The activity registers with
 * NutConfigActivityManager and the default EventBus, and finishes on FINISH_ACTIVITY or
 * FINISH_AIRNUT_ADD.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.base.WebviewComActivity;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.ServerLocationRequest;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class ConfigNutLocationActivity extends BaseFragmentActivity implements View.OnClickListener {

    static final String TAG = ConfigNutLocationActivity.class.getSimpleName();
    /**
     * Static, so these values are shared by every instance of the screen and remain after an
     * instance is destroyed.
     */
    public static double locationLatitude;
    public static double locationLongitude;
    public static String locationProvince;
    public static String locationDistrict;
    public static String locationStreet;
    public static String locationAddress;
    public static String locationCityName;
    public static String locationAdCode;

    private TextView cleanerTipText;

    /**
     * Built once per activity with a reference to it; startLocating hands this same listener to
     * every new AMapLocationManager request.
     */
    private final AMapLocationResultListener locationListener = new LocationResultHandler(this);
    CustomDialog bluetoothDialog = null;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Progress of locating: 0 before startLocating, 1 while a request is pending, 2 when location
     * services are off, 3 once an address has been accepted. The status text reacts to 2 and 4,
     * and the next button requires 3.
     */
    int locationState = 0;
    /**
     * DeviceType value from the generation extra, -1 when absent. It decides the Wi-Fi warning,
     * the air-cleaner tip, the Bluetooth check and which screen comes next.
     */
    int deviceGeneration;

    TextView statusText;
    TextView addressText;
    LinearLayout resultLayout;
    TextView helpLink;
    private TextView settingsButton;
    TextView nextButton;
    ImageView locateIcon;
    ImageView statusIcon;
    private TextView titleText;
    TextView cityText;
    /**
     * Package-private and only read in this class, in the air-cleaner branch of the next button;
     * they hold 0 until something assigns them.
     */
    double latitude;
    double longitude;
    int cityId;
    AnimationSet pulseAnimation;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_location);
        NutConfigActivityManager.getInstance().register(this);
        EventBus.getDefault().register(this);

        deviceGeneration = getIntent().getIntExtra("generation", -1);

        // The sport model skips the Wi-Fi warning because it continues over Bluetooth (see the
        // next button). Only other devices get the dialog, and only when Wi-Fi is neither
        // connected nor connecting.
        if (!isNetworkConnected() && deviceGeneration != DeviceType.AIRNUT_SPORT.getValue()) {
            getMissingPermissions();
        }
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        // Both messages end in finish(); nothing else from the event is used.
        if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(event.getMessage())) {
            finish();
        } else if (ChangeEvent.EventMessage.FINISH_AIRNUT_ADD.equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Check if Wi-Fi is connected.
     *
     * @return Whether Wi-Fi is connected or connecting.
     */
    final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's state is read, so mobile data being up still counts as not
        // connected, while CONNECTING counts as connected.
        NetworkInfo.State mobileStatus = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        return mobileStatus == NetworkInfo.State.CONNECTED || mobileStatus == NetworkInfo.State.CONNECTING;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewById(R.id.title_view);
        statusText = (TextView) this.findViewById(R.id.location_status_text);
        addressText = (TextView) this.findViewById(R.id.location_address_text);
        resultLayout = (LinearLayout) this.findViewById(R.id.location_result_layout);
        locateIcon = (ImageView) this.findViewById(R.id.location_waiting);
        statusIcon = (ImageView) this.findViewById(R.id.location_status_icon);
        helpLink = (TextView) this.findViewById(R.id.help_link);
        // Replaces the paint flags with underline only, so the help text reads like a link.
        helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        settingsButton = (TextView) this.findViewById(R.id.settings_button);
        nextButton = (TextView) this.findViewById(R.id.next_button);
        cityText = (TextView) this.findViewById(R.id.location_city);
        cleanerTipText = (TextView) this.findViewById(R.id.text_aircleaner_location_tip);
        findViewById(R.id.question).setOnClickListener(new ConfigLocationOpenJDMallListener(this));

        pulseAnimation = new AnimationSet(true);// 实例化动画
        // Scales from 1x to 1.2x around the view's centre over 2000 ms and keeps the final size.
        // With a repeat count of 0, the restart mode never takes effect.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 创建缩放动画
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(0); // 设置重复次数
        scaleAnimation.setRepeatMode(Animation.RESTART);

        // Fades in over 1000 ms, then one REVERSE repeat fades back out over another 1000 ms, so
        // the fade and the scale both end at 2000 ms.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);// 创建透明度动画
        alpha.setDuration(1000);// 设置动画持续时间
        alpha.setFillAfter(true);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(1);

        pulseAnimation.addAnimation(scaleAnimation);
        pulseAnimation.addAnimation(alpha);

        // 以下定义各个点击事件
        nextButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        locateIcon.setOnClickListener(this);
        helpLink.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        locateIcon.startAnimation(pulseAnimation);
        pulseAnimation.setAnimationListener(new ConfigLocationFadeListener(this));
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * 如果是空气净化器，需要特殊提示
     */
    @Override
    protected void initAfterPermission() {
        // Only air cleaners replace the tip text; other device types keep the layout's default.
        if (DeviceType.AIR_CLEANER.getValue() == deviceGeneration) {
            cleanerTipText.setText(R.string.please_locate_the_relative_position_for_used);
        }
        // Must be set before any Bluetooth check. checkBluetoothEnabled treats a null adapter,
        // which is what phones without Bluetooth return, the same as Bluetooth being off.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        startLocating();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleText.setText("地理定位");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_waiting:
                // Tapping the locate icon retries: it repeats the Wi-Fi warning under the same
                // rule as initData and starts a fresh location request.
                if (!isNetworkConnected() && deviceGeneration != DeviceType.AIRNUT_SPORT.getValue()) {
                    getMissingPermissions();
                }
                startLocating();
                break;
            case R.id.location_status_text:
                // 如果定位不成功，点击“地址获取失败”有提示和跳转
                if (locationState == 2 || locationState == 4) {
                    Intent webviewIntent = new Intent(ConfigNutLocationActivity.this, WebviewComActivity.class);
                    webviewIntent.putExtra("webview_title", "定位遇到问题");
                    webviewIntent.putExtra("webview_url",
                            "http://cdn.vendor.example/webpush/h5/app/position/position05.html");
                    startActivity(webviewIntent);
                }
                break;
            case R.id.help_link:
                Intent intent = new Intent(ConfigNutLocationActivity.this, WebviewComActivity.class);
                intent.putExtra("webview_title", "如何开启定位权限？");
                intent.putExtra("webview_url", "http://cdn.vendor.example/webpush/h5/app/position/position.html");
                startActivity(intent);
                break;
            case R.id.settings_button:
                // Confirms before changing the address: the positive button hands over to
                // ManualAddressDialogListener and the negative one to
                // LocationPermissionDialogListener.
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
                customBuilder.setMessage(R.string.changeaddresstext);
                customBuilder.setTitle(R.string.select_address_to_locate);
                customBuilder.setPositiveButton(R.string.setningaddress, new ManualAddressDialogListener(this));

                customBuilder.setNegativeButton(R.string.cancel, new LocationPermissionDialogListener(this));
                customBuilder.create().show();
                break;
            case R.id.next_button:
                // For the sport model Bluetooth must be on first. If it is off,
                // checkBluetoothEnabled shows the enable dialog and the click ends here.
                if (deviceGeneration == DeviceType.AIRNUT_SPORT.getValue()) {
                    if (!checkBluetoothEnabled(true)) {
                        return;
                    }
                }
                // Only an accepted address (state 3) allows leaving the screen; the waiting and
                // failed states show a toast instead.
                if (locationState == 3) {
                    Intent wifiIntent;
                    if (deviceGeneration == DeviceType.AIRNUT_SPORT.getValue()
                            ) {
                        // 运动款设备进入蓝牙扫描页面
                        wifiIntent = new Intent(this.getApplicationContext(), BleDeviceScanActivity.class);
                    } else {
                        wifiIntent = new Intent(this.getApplicationContext(), ConfigNutWifiPwdActivity.class);
                    }
                    wifiIntent.putExtra("generation", deviceGeneration);
                    // station-id and config_from are copied from the launching intent. A missing
                    // station-id becomes 0 and a missing config_from is passed on as null.
                    wifiIntent.putExtra("station-id", this.getIntent().getLongExtra("station-id", 0));
                    wifiIntent.putExtra("config_from", this.getIntent().getStringExtra("config_from"));

                    // Only air cleaners also receive the city id and coordinates.
                    if (deviceGeneration == DeviceType.AIR_CLEANER.getValue()) {
                        wifiIntent.putExtra("city_id", cityId);
                        wifiIntent.putExtra("latitude", latitude);
                        wifiIntent.putExtra("longitude", longitude);
                    }
                    startActivity(wifiIntent);
                } else {
                    showToastRes(R.string.require_correct_address);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始定位,如果没有打开定位就提示“地址获取失败”
     */
    final void startLocating() {
        // Hides the previous result and shows the status line, so each attempt starts from the
        // waiting or failure view.
        resultLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        // A new AMapLocationManager is created for each attempt and results arrive through
        // locationListener; until then the next button stays disabled.
        if (Util.isLocationServiceEnabled(ConfigNutLocationActivity.this)) {
            AMapLocationManager aMapLocationManager = new AMapLocationManager();
            aMapLocationManager.requestLocation(locationListener);
            locationState = 1;
            statusText.setText(getResources().getString(R.string.waiting_for_location));
            statusIcon.setBackgroundResource(R.drawable.ico_waiting);
            updateButtonState(nextButton, false);
        } else {
            // Without location services no request is made. State 2 makes the status text open the
            // help page.
            locationState = 2;
            statusText.setText(getResources().getString(R.string.fail_to_locate));
            statusIcon.setBackgroundResource(R.drawable.ic_failed);
            updateButtonState(nextButton, false);
            showToastRes(R.string.please_waiting_to_locate);

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 is checked regardless of request code. The returned SettingChangeAddress
        // extra, empty if absent, becomes the shown address, and the state moves to 3.
        if (20 == resultCode) {
            String changedAddress = "";
            if (data != null && data.getExtras() != null) {
                changedAddress = data.getExtras().getString("SettingChangeAddress", "");
            }
            NutAddress info = Gl.getConfigAddress();
            if (info != null) {
                // Drops the last character of the stored city name before showing it; a
                // five-character name shows its first four.
                String address = info.city.substring(0, info.city.length() - 1);
                cityText.setText(address);
            }
            // Setting state 3 and enabling the button is what lets the next button proceed.
            locationState = 3;
            updateButtonState(nextButton, true);
            statusText.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            addressText.setText(changedAddress);
            statusIcon.setBackgroundResource(R.drawable.ico_waiting);
        } else if (11 == requestCode && checkBluetoothEnabled(false)) {
            nextButton.performClick();
        }
    }

    /**
     * 未连接Wi-Fi时弹出提示对话框
     */
    protected void getMissingPermissions() {
        // Shows a dialog about the device needing the network. The positive button goes to
        // OpenWifiSettingsListener and the negative one to DismissDialogListener.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.control_airnut_require_net)).setTitle(this.getResources().getString(R.string.device_offline));
        builder.setPositiveButton(R.string.configuration, new OpenWifiSettingsListener(this));
        builder.setNegativeButton(R.string.i_know, new DismissDialogListener(this));
        CustomDialog mClearDialog = builder.create();
        mClearDialog.show();
    }

    /**
     * Uses to change a textView background to choose if it was enabled.
     *
     * @param button the textView wanted to change
     * @param enable Whether the button was clickable.
     */
    void updateButtonState(final TextView button, final boolean enable) {
        // setOnClickListener makes a view clickable again, so a disabled state set here holds only
        // if the listener was attached earlier.
        button.setClickable(enable);
        if (false == enable) {
            button.setTextColor(ResUtil.getColor(R.color.gray));
            button.setBackgroundResource(R.drawable.btn_10_cccccc);
        } else {
            button.setTextColor(ResUtil.getColor(R.color.button_enabled_text));
            button.setBackgroundResource(R.drawable.btn_10_orange);
        }
    }

    private boolean checkBluetoothEnabled(boolean needShow) {
        // A phone without BLE gets a toast and never the enable dialog. Only a missing or disabled
        // adapter can trigger the dialog, and only when needShow is true.
        if (!BleLibUtil.isBleSupported()) {
            showToastRes(R.string.ble_is_not_supported_this_phone);
            return false;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if (needShow) {
                showBluetoothDialog();
            }
            return false;
        }
        return true;
    }

    private void showBluetoothDialog() {
        EventManager.getInstance().track(EVENT_TAG.BLUETOOTH_SHOW);
        // The positive slot carries the refuse label and DeclineBluetoothDialogListener; the
        // negative slot carries the open label and EnableBluetoothDialogListener.
        bluetoothDialog = new CustomDialog.Builder(this).setTitle(R.string.bluetooth_please_open)
                .setMessage(R.string.the_app_bluetooth_to_mobile_phone).setPositiveButton(R.string.refused_to_open, new DeclineBluetoothDialogListener(this))
                .setNegativeButton(R.string.open, new EnableBluetoothDialogListener(this)).create();
        bluetoothDialog.show();
    }

    void requestServerLocation(AMapLocation mapLocation) {
        // Sends the fix's coordinates and address text to the server. ServerLocationCallback keeps
        // both this activity and the fix for handling the reply.
        ServerLocationRequest request = new ServerLocationRequest(mapLocation.getLatitude(),
                mapLocation.getLongitude(), mapLocation.getAddress(), new ServerLocationCallback(this, mapLocation));
        request.doRequest();
    }

}
