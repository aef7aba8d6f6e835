/*
 * Shows the screen that follows a finished device setup. It animates a logo, fills the station
 * name from the user's account and the address from the global config location, and lets the user
 * rename the station or edit its address in child screens whose results return through
 * onActivityResult. Station id, node id and generation arrive as intent extras in
 * initAfterPermission and are forwarded to each screen it opens. The refresh button posts a
 * home-data refresh, picks the next detection screen by generation, builds a sport-device node
 * where needed, and closes this screen. The generation field may be replaced in place by the
 * Bluetooth controller's device type, so later clicks see the changed value.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.info.Airnut2DectActivity;
import com.dradenix.airnut.activity.main.DetectAtOnceActivity;
import com.dradenix.airnut.activity.option.AddressManageActivity;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置中成功的界面
 */
public class ConfigSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ConfigSuccessActivity.class.getSimpleName();

    private TextView hintView;
    private TextView statusView;
    private TextView stationNameView;
    private TextView addressView;
    private TextView refreshView;
    private TextView finishView;

    /**
     * Set once an address result arrives, then forwarded as "isUpdateAddress" to the detection
     * screen.
     */
    private boolean addressUpdated = false;

    private String stationName;
    private long stationId;
    private long stationNodeId;
    // 入参注意 需要区分世代
    private int generation = DeviceType.AIRNUT_UNKNOW.getValue();
    ImageView logoView;
    AnimationSet animationSet;

    /**
     * Filled only in createStationNode, as the payload of the sport-activation tracking event.
     */
    private JSONObject activateParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_configsuccess);
    }

    @Override
    protected void initViews() {
        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setVisibility(View.INVISIBLE);
        statusView = (TextView) findViewById(R.id.tv_title);
        stationNameView = (TextView) findViewById(R.id.setting_station_name);
        addressView = (TextView) findViewById(R.id.setting_station_location);
        refreshView = (TextView) findViewById(R.id.setting_station_refresh);
        logoView = (ImageView) findViewById(R.id.img_cofigsuccess_logo);
        finishView = (TextView) findViewById(R.id.tv_finish);
        finishView.setOnClickListener(this);
        // The set shares one interpolator (true). The scale grows the logo from 1.0 to 1.2 about
        // its center over 2000 ms. The alpha fades in over 1000 ms and, repeating once in reverse,
        // fades out over the next 1000 ms, so both parts end together at 2000 ms.
        animationSet = new AnimationSet(true);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(
                1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setFillAfter(true);
        mScaleAnimation.setDuration(2000);
        mScaleAnimation.setRepeatCount(0);
        mScaleAnimation.setRepeatMode(Animation.RESTART);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(1);
        animationSet.addAnimation(mScaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // Name fallback order is the account nickname, then the pro-account nickname, then the
        // social name. If all are empty the fixed "my home" text is shown; otherwise the name is
        // followed by the my-home string resource.
        MojiUserInfo mojiUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
        String nickName = mojiUserInfo.nickname;
        if (TextUtils.isEmpty(mojiUserInfo.nickname)) {
            nickName = AccountKeeper.getInstance().getMojiUserInfoPro().nickname;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = mojiUserInfo.snsName;
        }
        if (!TextUtils.isEmpty(nickName)) {
            stationNameView.setText(nickName + getResources().getString(R.string.activity_configsuccess_my_home));
        } else {
            stationNameView.setText("我的家");
        }

        stationNameView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        addressView.setOnClickListener(this);

        // Starts with the configured location; initAfterPermission replaces it with the stored
        // station location when a node id is present and that station is found.
        String address = Gl.getConfigLocation();
        addressView.setText(address);
        logoView.startAnimation(animationSet);
        //注册动画监听

        animationSet.setAnimationListener(new ConfigSuccessFadeListener(ConfigSuccessActivity.this));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {
        // Registers this screen with the config activity manager and posts a finish-activity
        // change event for its subscribers.
        NutConfigActivityManager.getInstance().register(this);
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_ACTIVITY));

        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras leave the ids at 0, which the node-id checks below and in onClick
            // treat as having no node.
            stationId = intent.getLongExtra("station-id", 0);
            stationNodeId = intent.getLongExtra("station-node-id", 0);
            generation = intent.getIntExtra("generation", 0);
        }

        // Although the check is on the node id, the lookup uses the station id; with a node id
        // set, the address row is also made read-only in onClick.
        if (stationNodeId > 0) {
            NutHomeNode stationNode = AccountKeeper.getInstance().getStationById(stationId);
            if (null != stationNode)
                addressView.setText(stationNode.location);
        }
    }


    @Override
    public void onClick(View v) {
        // Every click is ignored unless Util.canClick allows it.
        if (Util.canClick()) {
            switch (v.getId()) {

                case R.id.setting_station_name://点击监听跳转修改名字
                    EventManager.getInstance().track(EVENT_TAG.ADD_CONFIG_SUCCEED_MODIFY_NAME);
                    Intent nameIntent = new Intent(getApplicationContext(), NameForNutActivity.class);
                    nameIntent.putExtra("station-name", stationNameView.getText().toString());
                    nameIntent.putExtra("isAutoChangeName", false);
                    nameIntent.putExtra("station-id", stationId);

                    // Two-node devices also send their node id. For a sport generation the field
                    // itself is replaced by the Bluetooth controller's reported type before
                    // sending, and that value stays for later clicks.
                    if (NutUtils.isTwoNodeDevice(generation)) {
                        nameIntent.putExtra("station-node-id", stationNodeId);
                    } else {
                        if (generation == DeviceType.AIRNUT_SPORT.getValue()) {//计步器
                            generation = BleController.getInstance().getDeviceType();
                        }
                    }
                    nameIntent.putExtra("generation", generation);
                    // Request code 9 pairs with result code 30 in onActivityResult.
                    startActivityForResult(nameIntent, 9);
                    break;
                case R.id.setting_station_location://点击地址跳转修改地址
                    EventManager.getInstance().track(EVENT_TAG.ADD_CONFIG_SUCCEED_MODIFY_ADDRESS);
                    // Address editing is skipped whenever a node id is set, although the click is
                    // still tracked.
                    if (stationNodeId > 0) {
                        return;
                    }
                    Intent intent = new Intent(this, AddressManageActivity.class);
                    intent.putExtra("station-id", stationId);
                    intent.putExtra("NutSettingLocation", addressView.getText().toString());

                    // For two-node devices the "station-id" extra is overwritten with the node id
                    // under the same key. Request code 1 pairs with result code 20.
                    if (NutUtils.isTwoNodeDevice(generation)) {
                        intent.putExtra("station-id", stationNodeId);
                    }
                    startActivityForResult(intent, 1);
                    break;
                case R.id.setting_station_refresh://点击刷新地址跳转下一级界面
                    // getMissingPermissions then opens the detection screen and finishes this one.
                    EventBus.getDefault().post(new NutRefreshHomeDataEvent(stationId));
                    getMissingPermissions();
                    break;
                case R.id.tv_finish://完成展示
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name is also written back into this activity's intent because onResume, which runs
        // after this callback, re-reads "station-name" from it and would otherwise restore the
        // launch value.
        if (30 == resultCode && requestCode == 9) {//刷新名字
            if (null != data) {
                stationName = data.getStringExtra("station-name");
                if (!TextUtils.isEmpty(stationName)) {
                    stationNameView.setText(stationName);
                    getIntent().putExtra("station-name", stationName);
                }
            }
        } else if (20 == resultCode && requestCode == 1) {//刷新地址
            // With null data the empty defaults are concatenated, yet the updated flag is still
            // set.
            String city = "";
            String street = "";
            if (data != null) {
                city = data.getStringExtra("SettingChangeAddressCity");
                street = data.getStringExtra("SettingChangeAddressStreetNum");
            }
            addressView.setText(city + street);
            addressUpdated = true;
        }
    }

    private void getMissingPermissions() {
        // DetectAtOnceActivity is the default target. AIRNUT_TWO keeps it but sends node id -1,
        // and two-node devices go to Airnut2DectActivity. Sport devices take the Bluetooth device
        // type as generation and get a node built locally first. Any other generation is forwarded
        // unchanged.
        Class<?> goActivity = DetectAtOnceActivity.class;
        String stationName = stationNameView.getText().toString();
        if (generation == DeviceType.AIRNUT_TWO.getValue()) {
            stationNodeId = -1;
        } else if (NutUtils.isTwoNodeDevice(generation)) {
            goActivity = Airnut2DectActivity.class;
        } else if (generation == DeviceType.AIRNUT_SPORT.getValue() || NutUtils.isSportDevice(generation)) {
            generation = BleController.getInstance().getDeviceType();
            createStationNode(stationName);
        }
        Intent intent = new Intent(getApplicationContext(), goActivity);
        intent.putExtra("station-id", stationId);
        intent.putExtra("station-node-id", stationNodeId);
        intent.putExtra("isUpdateAddress", addressUpdated);
        intent.putExtra("station-first", true);
        intent.putExtra("generation", generation);
        intent.putExtra("station-name", stationName);
        intent.putExtra("station-first", true);
        startActivity(intent);
        // Finishing right after the start keeps this screen off the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusView.setText("配置完成");
        //判断外部是否有回传的设备名称
        Intent intent = getIntent();
        // Re-read on each resume, so a name passed at launch or written back by onActivityResult
        // is restored to the view.
        stationName = intent.getStringExtra("station-name");
        if (!TextUtils.isEmpty(stationName)) {
            stationNameView.setText(stationName);
        }
        EventBus.getDefault().post(new UpdateLeftViewEvent(true, false));
    }

    /**
     * 构建计步器的对象
     */
    private NutHomeNode createStationNode(String stationName) {
        // Stays 0 unless the id is at most 9000000, in which case the id goes into the params and
        // the event label becomes "1". For example, id 123 gives label "1", while id 9000001 gives
        // "0" with only the MAC.
        int isNewDevice = 0;
        // Points the Bluetooth controller at this station id. It then builds an online node from
        // the intent's "DEVICE_MAC", the current generation, and the displayed name and address,
        // and adds it to NutCtrl's station list.
        BleController.getInstance().setNodeId(stationId);
        NutHomeNode stationNode = new NutHomeNode();
        stationNode.isOffLine = 0;
        stationNode.id = stationId;
        stationNode.mac = getIntent().getStringExtra("DEVICE_MAC");
        stationNode.hardwareType = generation;
        stationNode.name = stationName;
        stationNode.location = addressView.getText().toString();
        if (null != Gl.getConfigAddress()) {
            stationNode.address = Gl.getConfigAddress();
        }
        // Stores the current time in whole seconds (milliseconds / 1000) as the sport read time.
        AccountKeeper.getInstance().setSportReadTime(System.currentTimeMillis() / 1000);
        NutCtrl.getInstance().addStation2List(stationNode);

        activateParams = new JSONObject();
        try {
            if (stationId <= 9000000) {
                activateParams.put("staion_id", stationId);
                isNewDevice = 1;
            }
            activateParams.put("station_mac", stationNode.mac);
        } catch (JSONException e) {
            // On a JSON failure only the trace is printed, and the event is still tracked with
            // whatever params were already put.
            e.printStackTrace();
        }
        EventManager.getInstance().track(EVENT_TAG.SPORT_ACTIVATE, "" + isNewDevice, activateParams);
        return stationNode;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
