/*
 * Checks that the phone is on Wi-Fi before device setup continues, shows the current network name
 * or a failure hint, and forwards to ConfigNutWifiPwdActivity. getMissingPermissions recomputes
 * the Wi-Fi status from initAfterPermission, on every onResume (such as after returning from
 * system Wi-Fi settings) and whenever the status text is tapped. The connect button re-checks the
 * state itself before navigating. The activity registers with NutConfigActivityManager, whose
 * finishAll the close button calls, and with the default EventBus, finishing on FINISH_ACTIVITY.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class ConfigNutWifiClzActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText passwordEdit;
    private LinearLayout wifiSettingsLayout;
    private TextView wifiStatusText;
    private ImageView wifiIcon;
    private TextView closeButton;
    /**
     * Nothing in this class changes it from 0, so the settings layout opens Wi-Fi settings on
     * every tap.
     */
    private int wifiSettingsState = 0;
    private TextView wifiHintText;
    private TextView connectButton;
    private TextView titleText;
    private TextView descText;
    ImageView animIcon;
    AnimationSet pulseAnimation;
    /**
     * DeviceType value from the generation extra (-1 if absent), read in initAfterPermission and
     * forwarded by the connect button.
     */
    private int deviceGeneration;
    /**
     * Read from the station-id extra when an intent exists, 0 otherwise, and forwarded to the
     * password screen.
     */
    private long stationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.old_activity_config_wifi);

        // Registering here lets the close button's finishAll reach this screen together with the
        // other setup screens registered the same way.
        NutConfigActivityManager.getInstance().register(this);
        EventBus.getDefault().register(this);

        if (null != this.getIntent()) {
            stationId = this.getIntent().getLongExtra("station-id", 0);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewById(R.id.title_view);
        descText = (TextView) findViewById(R.id.text_description);
        passwordEdit = (EditText) this.findViewById(R.id.wifi_password_edit);
        wifiSettingsLayout = (LinearLayout) this.findViewById(R.id.wifi_settings_layout);
        wifiStatusText = (TextView) this.findViewById(R.id.wifi_status_textview);
        wifiHintText = (TextView) this.findViewById(R.id.wifi_status_hint_textview);
        wifiIcon = (ImageView) this.findViewById(R.id.wifi_icon);
        animIcon = (ImageView) this.findViewById(R.id.anim_icon);
        connectButton = (TextView) this.findViewById(R.id.next_button);
        closeButton = (TextView) this.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        pulseAnimation = new AnimationSet(true);// 实例化动画

        // Same pulse as on the location screen: a 2000 ms scale to 1.2x around the centre,
        // combined with a 1000 ms fade-in that reverses once.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 创建缩放动画
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(0); // 设置重复次数
        scaleAnimation.setRepeatMode(Animation.RESTART);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);// 创建透明度动画
        alpha.setDuration(1000);// 设置动画持续时间
        alpha.setFillAfter(true);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(1);
        pulseAnimation.addAnimation(scaleAnimation);
        pulseAnimation.addAnimation(alpha);
        findViewById(R.id.question).setOnClickListener(new WifiClzOpenJDMallListener(this));
    }

    @Override
    protected void initPresenter() {
        wifiStatusText.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        wifiSettingsLayout.setOnClickListener(this);

        // Animates animIcon, which initViews must have looked up first; WifiClzFadeListener
        // receives the set's events.
        animIcon.startAnimation(pulseAnimation);
        pulseAnimation.setAnimationListener(new WifiClzFadeListener(this));
    }

    @Override
    protected void initAfterPermission() {
        deviceGeneration = this.getIntent().getIntExtra("generation", -1);
        // Only the two-node generation changes the description; other generations keep the layout
        // text.
        if (deviceGeneration == DeviceType.AIRNUT_TWO_NODE.getValue()) {
            descText.setText(R.string.connet_to_wifi_by_mobile_two_node);
        }

        // Updates the Wi-Fi status once here. onResume repeats it, so the view stays current after
        // the user visits Wi-Fi settings.
        getMissingPermissions();
    }

    private void getMissingPermissions() {

        // Connected includes CONNECTING, so a network that is still joining already shows its SSID
        // and the success icon.
        final boolean isConnected = applyStatusBar();
        if (isConnected) {
            final WifiManager manager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = manager.getConnectionInfo();
            final String wiFiInfo = getString(R.string.room_wifi);
            // The SSID is appended directly after the room-Wi-Fi label.
            wifiStatusText.setText(wiFiInfo + wifiInfo.getSSID());
            wifiIcon.setBackgroundResource(R.drawable.ico_succeed);
            wifiHintText.setText(getResources().getString(R.string.touch_to_retry));
            // Only the text colour changes; the button stays clickable and onClick checks Wi-Fi
            // again.
            connectButton.setTextColor(getResources().getColor(R.color.button_enabled_text));
        } else {
            wifiStatusText.setText(getResources().getString(R.string.wifi_status_nothing_is_connected));
            wifiIcon.setBackgroundResource(R.drawable.ic_failed);
            wifiHintText.setText(getResources().getString(R.string.click_open_home_wifi));
            connectButton.setTextColor(getResources().getColor(R.color.button_disabled_text));
        }
    }

    /**
     * 检测网络连接状态
     */
    private boolean applyStatusBar() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the system on each call instead of caching, so every caller sees the current
        // Wi-Fi state.
        NetworkInfo.State mobileStatus = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return mobileStatus == NetworkInfo.State.CONNECTED || mobileStatus == NetworkInfo.State.CONNECTING;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next_button:
                // Re-checked at click time because the shown status may be stale; without Wi-Fi a
                // toast asks the user to connect first.
                if (applyStatusBar()) {
                    final Intent intent = new Intent(ConfigNutWifiClzActivity.this, ConfigNutWifiPwdActivity.class);
                    intent.putExtra("generation", deviceGeneration);
                    intent.putExtra("station-id", stationId);
                    intent.putExtra("config_from", this.getIntent().getStringExtra("config_from"));
                    startActivity(intent);
                } else {
                    showToastRes(R.string.please_connect_available_wifi_first);
                }
                break;
            case R.id.wifi_status_textview:
                getMissingPermissions();
                break;
            case R.id.wifi_settings_layout:
                if (wifiSettingsState != 1) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            case R.id.close_button:
                // Hands closing to NutConfigActivityManager.finishAll instead of calling finish()
                // on this screen alone.
                NutConfigActivityManager.getInstance().finishAll();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reset and the Wi-Fi status refreshed each time the screen comes back to the
        // foreground.
        titleText.setText(R.string.configure_wifi);
        getMissingPermissions();
    }
}
