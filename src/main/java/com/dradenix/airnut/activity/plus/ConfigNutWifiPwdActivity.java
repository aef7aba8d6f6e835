/*
 * Collects the Wi-Fi password for the phone's current network and uses it to put a device onto
 * that network, with a 60-second countdown on each attempt. The config button calls
 * startActivation, which locks the form and starts ConfigCountDown. It then hands the SSID and
 * password to WifiPair in air-cleaner mode, or sends an ApplyActivationRequest for other modes.
 * activateStation and activateStationAgain build the full server request from the SSID, password,
 * configuration code, BSSID, address and coordinates. Success goes through onActivationSucceeded
 * or onDevicePaired, which store the password under the SSID and open the next screen; countdown
 * expiry calls resetConnectButton so the user can retry. Broadcast receivers call refreshWifiInfo
 * so the shown SSID and prefilled password follow the connected network.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifierManager;
import com.dradenix.aircleaner.device.BaseDeviceIO;
import com.dradenix.aircleaner.device.OznerDevice;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.aircleaner.wifi.WifiPair;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.info.Airnut2DectActivity;
import com.dradenix.airnut.activity.info.CommonWebViewActivity;
import com.dradenix.airnut.activity.main.DetectAtOnceActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.net.ActivatingHouseStationAgainRequest;
import com.dradenix.airnut.net.ActivatingHouseStationRequest;
import com.dradenix.airnut.net.ApplyActivationRequest;
import com.dradenix.airnut.net.data.ConfigFrom;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;
import com.belderix.easylink.EasyLinkAPI;
import com.belderix.wifiman.EasyLinkWifiManager;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen that takes the Wi-Fi password and runs one configuration attempt at a time, guarded by
 * isQcdchecked. It also receives WifiPair callbacks for the air-cleaner pairing path.
 */
@SuppressLint("NewApi")
public class ConfigNutWifiPwdActivity extends BaseFragmentActivity implements View.OnClickListener,
        WifiPair.WifiPairCallback {

    /**
     * Log TAG
     */
    final static String logTag = ConfigNutWifiPwdActivity.class.getSimpleName();

    /**
     * wifi密码显示开关，true表示密码为隐藏，false表示密码显示
     */
    private boolean pwdToggle = true;

    /**
     * Started once in onCreate and cancelled in onDestroy. A cancelled Timer cannot be
     * rescheduled, so startRefreshTimer must not run again after onDestroy.
     */
    private final Timer refreshTimer = new Timer();

    private TextView titleTv, descTv;

    private TextView ssidText;
    private LinearLayout wifiSetLayout;
    private TextView retryText;
    private TextView countdownNumber;
    private TextView moreText;
    private ImageView clearImg;
    private TextView phoneTipText;

    private ImageView eyeImageview;
    private TextView configButton;
    /**
     * Runs animationSet, started in initPresenter.
     */
    ImageView ringImageView;
    /**
     * An ImageView despite its name. Its background switches to the medium ring icon while
     * configuring and back to the static ring in resetConnectButton.
     */
    private ImageView connText;

    /**
     * 是否正在配网
     */
    boolean isQcdchecked;

    /**
     * 为 true 时不检查 wifi 状态
     */
    boolean wifiCheckSkipped = false;

    /**
     * 当前连接的 wifi 名称
     */
    private String ssid = "";

    /**
     * Wifi 密码显示框
     */
    EditText inputPwdET;

    /**
     * 判断是否弹框标志
     */
    static boolean isAPDialog = false;

    /**
     * Registered in initAfterPermission for network-state, Wi-Fi-state and connectivity
     * broadcasts. Only the network-state broadcast causes a refresh.
     */
    private WifiStateChangeReceiver wifiStateReceiver = new WifiStateChangeReceiver();
    /**
     * Remaining whole seconds of the countdown as text, rewritten on every tick.
     */
    private String countdownTicket = "";

    AnimationSet animationSet;

    final Handler handler = new WifiPwdMessageHandler(this);

    /**
     * Holds the Wi-Fi-off dialog built for id 102. onCreateDialog dismisses a showing one first,
     * so these dialogs do not stack.
     */
    private AlertDialog verificationEmailDialog = null;

    /**
     * A second instance of the same receiver class, registered in onCreate for supplicant and
     * Wi-Fi actions. When both instances are registered, one network-state broadcast runs
     * refreshWifiInfo twice.
     */
    final BroadcastReceiver connectionReceiver = new WifiStateChangeReceiver();

    /**
     * City of the existing station given by the station-id extra. It stays 0 when no station id
     * was passed.
     */
    private int accountCityId;

    private EasyLinkWifiManager easyLinkWifiManager = null;

    /**
     * Replaced by a new 60 s timer on every startActivation.
     */
    ConfigCountDown countDownTime;

    /**
     * Created lazily in startEasyLinkFtc and null until then, which is why stopEasyLink checks it
     * first.
     */
    EasyLinkAPI api;

    String qcd;

    /**
     * Read from the station-id extra, defaulting to 0. A value above 0 marks an existing station,
     * used for the two-node MAC lookup and as the target of activateStationAgain.
     */
    private long neutralStation1Id;

    /**
     * Device generation from the intent, defaulting to -1. It selects the pairing path, the texts
     * shown and the request fields.
     */
    int mode;

    /**
     * Taken from the connection in refreshWifiInfo, and null until a connection has been seen.
     */
    private String bssid;

    /**
     * Read in initAfterPermission and only passed on to the naming screen after WifiPair succeeds.
     */
    private int mCityId;
    private double mLatitude;
    private double mLongitude;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches that no view consumed. A touch-down there hides the soft keyboard,
        // and the event still goes to the superclass.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the focused view and its window token are checked, because
            // hideSoftInputFromWindow needs a token.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NutConfigActivityManager.getInstance().register(this);
        // Skipped when a Wi-Fi-off dialog is already flagged. isWifiReady shows dialog 102 when
        // Wi-Fi is disabled.
        if (!wifiCheckSkipped && !isAPDialog) {
            isWifiReady();
        }
        startRefreshTimer();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(connectionReceiver, filter);
        // Captures the connection early, so activateStation has an SSID even before onResume
        // refreshes it.
        if (isWifiConnected()) {
            mWifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
        }
        neutralStation1Id = getIntent().getLongExtra("station-id", 0);
        if (neutralStation1Id > 0) {
            // The station's cityId is narrowed to int for the request's city field.
            accountCityId = (int) AccountKeeper.getInstance().getStationById(neutralStation1Id).cityId;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConfigSuccessActivity.class.getSimpleName());
        EventBus.getDefault().register(this);
        // If construction throws, wifiPair stays null. The pair call in startActivation then
        // throws too, and its catch logs it.
        try {
            wifiPair = new WifiPair(getApplicationContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: initData sets the layout that the findViewById calls in initViews need,
        // and initPresenter uses views and animationSet created in initViews.
        initData();
        initViews();
        initPresenter();
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        // Any other ChangeEvent message is ignored here.
        if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(event.getMessage())) {
            finish();
        }
    }

    /** WiFi 是否准备完毕 */
    final boolean isWifiReady() {
        // Setting the static isAPDialog flag keeps onResume from raising the same dialog again.
        EasyLinkWifiManager manager = getEasyLinkWifiManager();
        boolean ready = manager.isWifiEnabled();
        if (!ready) {
            isAPDialog = true;
            showDialog(102);
        }
        return ready;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        refreshTimer.cancel();
        unregisterReceiver(connectionReceiver);
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_nut_high_rssic);
        findCommonViews();
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.title_text);
        descTv = (TextView) findViewById(R.id.configing_desc_tv);
        titleTv.setText(R.string.configing_title);
        eyeImageview = (ImageView) findViewById(R.id.eye_image);
        inputPwdET = (EditText) findViewById(R.id.pwd_input_text);
        configButton = (TextView) findViewById(R.id.config_button);
        ringImageView = (ImageView) findViewById(R.id.ring_image);
        connText = (ImageView) findViewById(R.id.conn_txt);
        clearImg = (ImageView) findViewById(R.id.clear_text);
        clearImg.setOnClickListener(this);
        ssidText = (TextView) findViewById(R.id.ssid_txt);
        wifiSetLayout = (LinearLayout) findViewById(R.id.wifi_set_layout);
        retryText = (TextView) findViewById(R.id.config_retry);
        countdownNumber = (TextView) findViewById(R.id.config_countdown_number);
        moreText = (TextView) findViewById(R.id.more_text);
        phoneTipText = (TextView) findViewById(R.id.phone_tip);
        wifiSetLayout.setOnClickListener(this);
        moreText.setOnClickListener(this);
        // Passing true makes both animations share the set's interpolator.
        animationSet = new AnimationSet(true);

        // Scales from 100% to 120% around the view centre over 2 s, plays once and holds the final
        // size.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        scale.setFillAfter(true);
        scale.setDuration(2000);
        scale.setRepeatCount(0);
        scale.setRepeatMode(Animation.RESTART);
        // Fades in over 1 s, then reverses once. Across the 2 s scale, the ring appears in the
        // first second and fades out in the second.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(1);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        // "*"to "眼睛s"
        eyeImageview.setBackgroundResource(R.drawable.eye_icon_white);
        // 设置字符为暗文
        inputPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 设置光标在最后一位
        inputPwdET.setSelection(inputPwdET.getText().toString().length());
        NavigationClickListener navigationListener = new NavigationClickListener(this);
        findViewById(R.id.navigation_back_btn_images).setOnClickListener(navigationListener);
    }

    @Override
    protected void initPresenter() {
        configButton.setOnClickListener(this);
        eyeImageview.setOnClickListener(this);
        ringImageView.startAnimation(animationSet);
        animationSet.setAnimationListener(new ConfigWifiPwdAnimationListener(this));
    }

    @Override
    protected void initAfterPermission() {
        // Launch extras are read here rather than in onCreate.
        mode = getIntent().getIntExtra("generation", -1);
        mCityId = getIntent().getIntExtra("city_id", 0);
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        // 创建广播的接受
        IntentFilter intentFilter = new IntentFilter();
        // wifi连接状态切换
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // wifi开关状态
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 连接变化的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy together with connectionReceiver.
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.wifi_set_layout:
            // When the user returns from system settings, onResume runs refreshWifiInfo and picks
            // up the new network.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            break;
        case R.id.more_text:
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("web_title", "Wifi连接遇到问题");
            intent.putExtra("web_url", "http://cdn.example/webpush/help/air-wifi.html");
            startActivity(intent);
            break;
        case R.id.clear_text:
            inputPwdET.setText("");
            break;
        case R.id.eye_image:
            // pwdToggle true means the password is hidden. Each press flips between plain and
            // masked text and swaps the icon, and setSelection keeps the cursor at the end after
            // the swap.
            if (pwdToggle) {
                pwdToggle = false;
                // "眼睛icon"to"*"
                eyeImageview.setBackgroundResource(R.drawable.star_icon);
                // 按下btnTog时文本可见
                inputPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                inputPwdET.setSelection(inputPwdET.getText().toString().length());// 设置光标在最后一位
            } else {
                pwdToggle = true;
                // "*"to "眼睛s"
                eyeImageview.setBackgroundResource(R.drawable.eye_icon_white);
                inputPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());// 按下btnTog时文本不可见
                inputPwdET.setSelection(inputPwdET.getText().toString().length());// 设置光标在最后一位
            }
            break;
        case R.id.config_button:
            // Presses are ignored while an attempt runs. An empty password first asks for
            // confirmation, and a non-empty one starts at once.
            if (!isQcdchecked) {
                if (inputPwdET.getText().toString().equals("")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hint))
                            .setMessage(getResources().getString(R.string.no_wifi_pwd_hint));
                    builder.setPositiveButton(R.string.sure, new ConfigWifiPwdHintDialogListener(this));
                    builder.setNegativeButton(R.string.cancel, new ConfigWifiPwdDismissListener(this));
                    builder.show();
                } else {
                    startActivation();
                }
            }
            break;

        }
    }

    /**
     * 调用配网接口
     */
    final void startActivation() {
        // Locks the settings link and password field and sets isQcdchecked. The countdown is 60000
        // ms with 1000 ms ticks, so about 60 second updates happen before onFinish resets the
        // screen.
        wifiSetLayout.setClickable(false);
        configButton.setTextColor(ResUtil.getColor(R.color.main_china_red_hit));
        configButton.setBackgroundResource(R.drawable.button_stop_config);
        isQcdchecked = true;
        countDownTime = new ConfigCountDown(60000, 1000);
        countDownTime.start();
        connText.setBackgroundResource(R.drawable.airnut_ring_icon_midum);
        inputPwdET.setClickable(false);
        inputPwdET.setEnabled(false);
        if (DeviceType.AIR_CLEANER.getValue() == mode) {
            try {
                // getSSID may return the name wrapped in quotes, so they are removed before
                // pairing. For example, "\"Home\"" becomes "Home".
                wifiPair.pair(stripQuotes(ssid), inputPwdET.getText().toString());
            } catch (Exception e) {
                MojiLog.warn(logTag, e);
            }
        } else {
            // Every mode other than air cleaner goes through the server activation request.
            applyActivation();
        }
    }

    // 配网结束，恢复为可重试状态
    final void resetConnectButton() {
        // Reverses the locks set in startActivation, shows the retry and help texts, clears
        // isQcdchecked and stops any EasyLink transfer.
        connText.setBackgroundResource(R.drawable.airnut_ring_icon_static);
        retryText.setVisibility(View.VISIBLE);
        countdownNumber.setVisibility(View.GONE);
        moreText.setVisibility(View.VISIBLE);
        moreText.setText(R.string.config_nut_more_help);
        configButton.setText(getResources().getString(R.string.retry));
        wifiSetLayout.setClickable(true);
        configButton.setTextColor(ResUtil.getColor(R.color.main_tab_text_selectd));
        configButton.setBackgroundResource(R.drawable.mai_button_bg);
        isQcdchecked = false;
        inputPwdET.setClickable(true);
        inputPwdET.setEnabled(true);
        stopEasyLink();
    }

    void onActivationSucceeded(ActivatingHouseStationResp response, int type, ConfigFrom from) {
        // Cancelling stops onFinish from later resetting a screen that has already succeeded.
        if (countDownTime != null) {
            countDownTime.cancel();
        }

        Gl.setNutId(response.is.id + "");

        // 重新加载数据
        EventBus.getDefault().post(new NutRefreshHomeDataEvent());
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_OFFLINE_ACTIVITY));
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_AIRNUT_ADD));
        Intent intent;
        // The naming screen is the default. A RECONNECT goes to the detect screen, or to the
        // two-node detect screen when the returned type is two-node.
        Class toClass = NameForNutActivity.class;
        if (from == ConfigFrom.RECONNECT) {
            toClass = DetectAtOnceActivity.class;
            if (NutUtils.isTwoNodeDevice(type)) {
                toClass = Airnut2DectActivity.class;
            }
        }
        intent = new Intent(getApplicationContext(), toClass);
        intent.putExtra("generation", type);
        // Checks this screen's mode, not the returned type. A two-node device keeps the parent
        // station as station-id and passes the new id as station-node-id.
        if (NutUtils.isTwoNodeDevice(mode)) {
            intent.putExtra("station-id", neutralStation1Id);
            intent.putExtra("station-node-id", Long.parseLong(response.is.id + ""));
        } else {
            intent.putExtra("station-id", Long.parseLong(response.is.id + ""));
        }
        startActivity(intent);
        isQcdchecked = false;
        configButton.setText(getResources().getString(R.string.retry));
        inputPwdET.setClickable(true);
        inputPwdET.setEnabled(true);
        // finish does not end this method, so saveWifiPassword still runs and reads the current
        // field text.
        finish();

        saveWifiPassword();
    }

    private void saveWifiPassword() {
        // Uses the field ssid exactly as getSSID returned it, quotes included. That is the same
        // key refreshWifiInfo uses to look the password up again.
        String wifi = ssid;
        String pwd = inputPwdET.getText().toString();
        com.dradenix.airnut.data.WifiInfo info = new com.dradenix.airnut.data.WifiInfo(wifi, pwd);
        AccountKeeper.getInstance().saveWifiInfo(info);
    }

    /**
     * 调用配网接口
     *
     * @param qcd : 配网码
     */
    void activateStation(String qcd) {
        long snsId = AccountKeeper.getSnsId();
        String sessionId = AccountKeeper.getSessionId();
        MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        // Falls back to a fixed name when no user info is stored. A title suffix is appended
        // either way.
        String nickname = userInfo != null ? userInfo.nickname : "空气果";
        nickname += getResources().getString(R.string.airnut_title_nut);

        String longtitude = null;
        String latitude = null;
        if (Gl.getConfigLongitude() != null) {
            longtitude = Gl.getConfigLongitude();
        }
        if (Gl.getConfigLatitude() != null) {
            latitude = Gl.getConfigLatitude();
        }
        String prov = "", city = "", county = "", road = "", number = "";
        String mac = "";
        // Adding a node to an existing two-node station sends the parent's MAC and drops the
        // coordinates to null.
        if (NutUtils.isTwoNodeDevice(mode) && neutralStation1Id > 0) {
            mac = AccountKeeper.getInstance().getStationById(neutralStation1Id).mac;
            latitude = null;
            longtitude = null;
        }
        NutAddress addr = Gl.getConfigAddress();
        if (addr != null) {
            prov = addr.province;
            city = addr.city;
            county = addr.district;
            road = addr.street;
            number = addr.streetNumber;
        }
        // 判断wifi信息是否存在
        String ssid = "";
        String pwd = inputPwdET.getText().toString();
        if (mWifiInfo != null) {
            ssid = stripQuotes(mWifiInfo.getSSID());
        }
        ActivatingHouseStationRequest request = new ActivatingHouseStationRequest(snsId + "", sessionId, nickname,
                longtitude, latitude, prov, city, county, road, number, ssid, pwd, qcd, bssid, mode, mac, accountCityId
                , new ActivateStationCallback(this));
        request.doRequest();
    }

    /**
     * 重新连接
     *
     * @param qcd 配网码
     */
    void activateStationAgain(String qcd) {
        // Reconnect targets the station from the station-id extra. Unlike activateStation, it
        // reads mWifiInfo without a null check, so a connection must have been captured first.
        long stationId = neutralStation1Id;
        long snsId = AccountKeeper.getSnsId();
        String sessionId = AccountKeeper.getSessionId();

        String longtitude = null;
        String latitude = null;
        if (Gl.getConfigLongitude() != null) {
            longtitude = Gl.getConfigLongitude();
        }
        if (Gl.getConfigLatitude() != null) {
            latitude = Gl.getConfigLatitude();
        }
        String prov = "", city = "", county = "", road = "", number = "";
        NutAddress addr = Gl.getConfigAddress();
        if (addr != null) {
            prov = addr.province;
            city = addr.city;
            county = addr.district;
            road = addr.street;
            number = addr.streetNumber;
        }

        String mac = "";
        // Matches AIRNUT_TWO_NODE exactly, unlike the isTwoNodeDevice test in activateStation.
        // Coordinates are kept in this request.
        if (mode == DeviceType.AIRNUT_TWO_NODE.getValue() && neutralStation1Id > 0) {
            mac = AccountKeeper.getInstance().getStationById(neutralStation1Id).mac;
        }

        String ssid = stripQuotes(mWifiInfo.getSSID());
        String pwd = inputPwdET.getText().toString();
        ActivatingHouseStationAgainRequest request = new ActivatingHouseStationAgainRequest(stationId, snsId + "",
                sessionId, longtitude, latitude, prov, city, county, road, number, ssid, pwd, qcd, bssid, mode, mac,
                new ReconnectStationCallback(this));
        request.doRequest();
    }

    private void applyActivation() {
        long snsId = AccountKeeper.getSnsId();
        String sessionId = AccountKeeper.getSessionId();

        // Sends only the account id and session. Any follow-up is left to ApplyActivationCallback.
        ApplyActivationRequest request = new ApplyActivationRequest(snsId + "", sessionId,
                new ApplyActivationCallback(this));
        request.doRequest();
    }

    // 去除ssid中可能存在的引号
    private String stripQuotes(String ssid) {
        // Null or empty input becomes "". Only a name that both starts and ends with a quote loses
        // its first and last characters; anything else is returned unchanged.
        if (TextUtils.isEmpty(ssid)) {
            ssid = "";
        } else if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    final void stopEasyLink() {

        // Called from resetConnectButton and onPause. It does nothing if no EasyLink transfer was
        // ever started.
        if (api != null) {
            api.stopFTC();
            api.stopEasyLink();
        }
    }

    // 通过 EasyLink FTC 发送 wifi 信息和配网码
    void startEasyLinkFtc(String ssid, String pwd, String qcd) throws Exception {
        if (api == null) {
            api = new EasyLinkAPI(this);
        }
        // The configuration code is sent as the bytes of qcd in the platform default charset. A
        // failure propagates to the caller.
        api.startFTC(ssid, pwd, qcd.getBytes(), new EasyLinkListener(this));
    }

    /**
     * 设备方向改变的监听事件
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first matching mode wins, checked in this order: two-node, fan, air cleaner. Other
        // modes keep the layout's text.
        if (NutUtils.isTwoNodeDevice(mode)) {
            descTv.setText(R.string.airnut_add_title);
        } else if (NutUtils.isFunDevice(mode)) {
            descTv.setText(R.string.config_name_for_fan_hint);
        } else if (DeviceType.AIR_CLEANER.getValue() == mode) {
            phoneTipText.setText(R.string.air_near_two);
            descTv.setText(R.string.air_make_sure);

        }

        // The Wi-Fi check runs only while no Wi-Fi-off dialog is flagged. The flag is then
        // cleared, even if showDialog just set it, so the next resume checks again.
        if (!isAPDialog) {
            if (!wifiCheckSkipped && !getEasyLinkWifiManager().isWifiEnabled()) {
                showDialog(102);
            }
            isAPDialog = false;
        }
        refreshWifiInfo();
    }

    /**
     * 更新wifi 信息
     */
    public void refreshWifiInfo() {

        // A CONNECTING state counts as connected, so the fields may update before the link is
        // fully up.
        if (isWifiConnected()) {
            // Wifi已成功连接
            mWifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
            bssid = mWifiInfo.getBSSID();
            String str = getString(R.string.wifi_connect);
            // A different network clears the password, then fills in any password saved for the
            // new SSID. The first call always clears, since ssid starts as "".
            if (!ssid.equals(mWifiInfo.getSSID())) {
                inputPwdET.setText("");
            }

            ssid = mWifiInfo.getSSID();
            str += ssid;
            ssidText.setText(str);

            // 读取已保存的该wifi密码
            com.dradenix.airnut.data.WifiInfo info = AccountKeeper.getInstance().getWifiInfoByName(ssid);
            if (info != null) {
                String pwd = info.pwd;
                inputPwdET.setText(pwd);
            }
        }
    }

    //获取当前连接状态
    private boolean isWifiConnected() {
        // Only the Wi-Fi network's state is checked. Mobile data does not count.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo.State wifiState = wifiNetworkInfo.getState();
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen, for example to open Wi-Fi settings, stops any EasyLink transfer. The
        // countdown keeps running.
        stopEasyLink();
    }

    // 定时执行刷新任务
    void startRefreshTimer() {
        // Runs first after 1000 ms and then every 180000 ms (3 minutes) on the Timer's own thread,
        // not the UI thread.
        refreshTimer.scheduleAtFixedRate(new WifiPwdTimerTask(this), 1 * 1000, 3 * 60 * 1000);
    }

    /**
     * 创建一个 dialog
     *
     * @return Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            // Dismisses a previous dialog that is still showing before a new one is built.
            if (verificationEmailDialog != null && verificationEmailDialog.isShowing()) {
                verificationEmailDialog.dismiss();
            }
        } catch (Exception e) {
            MojiLog.error(logTag, e);
        }
        switch (id) {
        case 102:
            // The later setCancelable(false) overrides the earlier true, so only the OK button
            // closes this dialog. It is shown directly here, and the superclass result is returned
            // instead of it.
            isAPDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true).setTitle(getResources().getString(R.string.phone_wifi_title))
                    .setMessage(getResources().getString(R.string.phone_wifi_off)).setCancelable(false)
                    .setPositiveButton("OK", new WifiPwdResetDialogListener(this));
            verificationEmailDialog = builder.create();
            verificationEmailDialog.show();
            break;
        }
        return super.onCreateDialog(id);
    }

    public EasyLinkWifiManager getEasyLinkWifiManager() {
        // Created on first use and reused afterwards.
        if (easyLinkWifiManager == null) {
            easyLinkWifiManager = new EasyLinkWifiManager(this);
        }
        return easyLinkWifiManager;
    }

    /**
     * 通过这个连接WIFI
     */
    private WifiPair wifiPair;
    /**
     * 配置 ： wifi信息
     */
    WifiInfo mWifiInfo;

    /**
     * These three progress callbacks only log; the screen does not change until pairing succeeds
     * or fails.
     */
    @Override
    public void onSendingConfig() {
        MojiLog.info(logTag, "正在发送配置信息");
    }

    @Override
    public void onWaitingForActivation() {
        MojiLog.info(logTag, "等待设备激活");
    }

    @Override
    public void onWaitingForReboot() {
        MojiLog.info(logTag, "等待设备重启");
    }

    /**
     * With a device: saves the password, stores the device (which finishes this screen), and opens
     * the naming screen with the MAC and location. A null device runs WifiPwdCancelRunnable on the
     * UI thread. isQcdchecked is cleared in both cases.
     */
    @Override
    public void onDevicePaired(BaseDeviceIO device) {
        MojiLog.info(logTag, "设备匹配成功！");
        if (device != null) {
            saveWifiPassword();
            saveDevice(device);

            Intent intentSucceed = new Intent(getApplicationContext(), NameForNutActivity.class);
            intentSucceed.putExtra("generation", mode);
            intentSucceed.putExtra("DEVICE_MAC", device.getAddress());
            intentSucceed.putExtra("city_id", mCityId);
            intentSucceed.putExtra("latitude", mLatitude);
            intentSucceed.putExtra("longitude", mLongitude);
            startActivity(intentSucceed);
        } else {
            MojiLog.info(logTag, "设备匹配失败！");
            runOnUiThread(new WifiPwdCancelRunnable(this));
        }
        isQcdchecked = false;
    }

    @Override
    public void onPairFailed(Exception e) {
        MojiLog.error(logTag, "设备匹配失败！", e);
        isQcdchecked = false;
        runOnUiThread(new WifiPwdCancelRetryRunnable(this));
    }

    /**
     * Only a device whose model is an air purifier is saved and then stopped. The finally block
     * finishes the screen whenever ble is non-null, even if the lookup or save throws.
     */
    private void saveDevice(BaseDeviceIO ble) {
        if (ble != null) {
            try {
                MojiLog.debug(logTag, "saveDevice:sleDeviceIo_info: " + ble.getInfo() + " , " + ble.status);
                OznerDevice bd = OznerDeviceManager.getInstance().getDevice(ble);
                if (bd != null && AirPurifierManager.isAirPurifier(bd.getModel())) {
                    MojiLog.debug(logTag, "saveDevice: " + bd.getModel());
                    OznerDeviceManager.getInstance().save(bd);
                    bd.onStop();
                } else {
                    MojiLog.debug(logTag, "saveDevice: devcie is null");
                }
            } catch (Exception e) {
                MojiLog.warn(logTag, e);
            } finally {
                finish();
            }
        } else {
            MojiLog.debug(logTag, "saveDevice: selDeviceIo is null");
        }
    }

    /**
     * 配网码的请求有效的时间
     */
    class ConfigCountDown extends CountDownTimer {

        public ConfigCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (countDownTime != null) {
                countDownTime.cancel();
            }
            resetConnectButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            retryText.setVisibility(View.GONE);
            moreText.setVisibility(View.INVISIBLE);
            countdownNumber.setVisibility(View.VISIBLE);
            // 显示配网的剩余时间
            countdownNumber
                    .setText(getResources().getString(R.string.config_nut_countdown) + "..." + millisUntilFinished
                            / 1000 + "s");
            countdownTicket = millisUntilFinished / 1000 + "";
        }
    }

    /**
     * wifi状态改变的广播事件
     */
    class WifiStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                MojiLog.debug("H3c", "isConnected ");
                refreshWifiInfo();
            }
        }
    }
}
