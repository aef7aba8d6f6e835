/*
 * Screen for the user's push preferences, shown in one of two modes chosen by the first air
 * cleaner's city id: a city mode (cityId above 0) with an air-quality toggle, or a default mode
 * with today and next-day toggles and editable times. Preferences are fetched through
 * GetPushMsgRequest once the screen is ready, and each toggle change is saved to AccountKeeper at
 * once. The master toggle cascades to the other toggles, and those switch the master off when none
 * is left on. On destroy, the current states are compared with what was loaded, and changes are
 * sent to the server.
 */
package com.dradenix.airnut.activity.owner;

import android.app.AlertDialog;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.GetPushMsgRequest;
import com.dradenix.airnut.net.UpdatePushMsgRequest;
import com.dradenix.airnut.net.UserSettingRequest;
import com.dradenix.airnut.net.data.PushSetting;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.push.adapter.NumericWheelAdapter;
import com.dradenix.airnut.push.view.WheelView;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.ThreeBoundsLoadingView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PushSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    ToggleButton pushMasterToggle;// 推送总的开启与否
    ToggleButton todayToggle;       //空气状况,今日推送
    ToggleButton tomorrowToggle;     //空气状况,次日推送
    ToggleButton warningToggle;      //预警推送
    private ToggleButton qualityToggle;      //空气质量提醒

    private LinearLayout defaultModeLayout;
    private LinearLayout cityModeLayout;

    /**
     * Set by onClick before showTimePicker; true selects the 0 to 11 hour range for today's time,
     * false the 20 to 23 range for the next-day time.
     */
    boolean isEditingToday;

    private RelativeLayout todayRow;
    private RelativeLayout tomorrowRow;

    TextView todayTimeView;
    TextView tomorrowTimeView;

    /**
     * Epoch milliseconds that onClick reads to seed the picker; only their hour and minute are
     * used.
     */
    long todayTimeMillis;
    long tomorrowTimeMillis;

    /**
     * Above 0 selects city mode; copied from the first air cleaner node and left at 0 when there
     * is none.
     */
    long cityId;
    /**
     * Quality switch as last read from AccountKeeper; -1 means it was never read, which onDestroy
     * treats as different from the current 0 or 1, so a UserSettingRequest is then sent.
     */
    private int savedQualitySwitch = -1;

    SimpleDateFormat timeFormat;
    /**
     * Settings loaded from the server; while it or its pushInfo is null, onDestroy sends no
     * UpdatePushMsgRequest and skips the master-switch comparison.
     */
    PushSetting pushSetting;

    RelativeLayout retryRow;
    private TextView titleView;
    private ThreeBoundsLoadingView loadingView;

    private TextView errorView;

    private String deviceMac;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_push_setting);
        EventManager.getInstance().track(EVENT_TAG.OWNER_PUSH_ENTER);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.base_tv_title);

        todayTimeView = (TextView) findViewById(R.id.tvTodayTime);
        tomorrowTimeView = (TextView) findViewById(R.id.tvTommorowTime);

        todayRow = (RelativeLayout) findViewById(R.id.rlTodayTime);
        tomorrowRow = (RelativeLayout) findViewById(R.id.rlTommorowTime);

        pushMasterToggle = (ToggleButton) findViewById(R.id.tbPushStatus);
        todayToggle = (ToggleButton) findViewById(R.id.tbTodayPush);
        tomorrowToggle = (ToggleButton) findViewById(R.id.tbTommorrowPush);
        warningToggle = (ToggleButton) findViewById(R.id.tbWarningPush);
        qualityToggle = (ToggleButton) findViewById(R.id.tbQualityPush);

        defaultModeLayout = (LinearLayout) findViewById(R.id.llFrame);
        cityModeLayout = (LinearLayout) findViewById(R.id.llQualityFrame);

        retryRow = (RelativeLayout) findViewById(R.id.push_rel_retry);
        loadingView = (ThreeBoundsLoadingView) findViewById(R.id.push_loading_view);
        errorView = (TextView) findViewById(R.id.push_error_view);
        errorView.setText(ResUtil.getString(R.string.click_to_retry));
        // Applies the mode layout only after all views are found; this call also sets cityId,
        // which every later step relies on.
        getMissingPermissions();
    }

    /**
     * Reads cityId and deviceMac, then shows only the current mode's section. It unchecks the
     * hidden mode's toggles so they cannot keep the master toggle on in the checks in
     * onCheckedChanged.
     */
    private void getMissingPermissions() {
        applyStatusBar();
        if (cityId > 0) {
            cityModeLayout.setVisibility(View.VISIBLE);
            defaultModeLayout.setVisibility(View.GONE);

            todayToggle.setChecked(false);
            tomorrowToggle.setChecked(false);
        } else {
            defaultModeLayout.setVisibility(View.VISIBLE);
            cityModeLayout.setVisibility(View.GONE);
            qualityToggle.setChecked(false);
        }
    }

    private long applyStatusBar() {
        // With no air cleaner, cityId and deviceMac keep their previous values, which are 0 and
        // null on first use.
        NutHomeNode node = NutCtrl.getInstance().getFirstAirCleaner();
        if (node != null) {
            cityId = node.cityId;
            deviceMac = node.mac;
        }
        return cityId;
    }

    @Override
    protected void initAfterPermission() {
        titleView.setText(getText(R.string.push_setting_title));

        // HH:mm gives 24-hour times with leading zeros, for example 08:30.
        timeFormat = new SimpleDateFormat("HH:mm");
        refreshPushInfo();
    }

    private void refreshPushInfo() {
        // Offline, only the toast and retry view are shown; nothing is requested and the toggles
        // keep their state.
        if (!Util.isNetworkAvailable()) {
            showErrorMessage(R.string.net_err);
        } else {
            new GetPushMsgRequest(new PushSettingCallback(this)).doRequest();
            if (cityId > 0) {
                // The quality switch comes from local storage, not from the server. If listeners
                // are already registered, a changed setChecked fires onCheckedChanged, which
                // writes the same value back.
                savedQualitySwitch = AccountKeeper.getPushQuality();
                qualityToggle.setChecked(savedQualitySwitch != 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the toggles and text views can still be read afterwards
        // because fields hold them.
        super.onDestroy();
        // City mode reports the master and quality switches encoded as 1 for on and 0 for off.
        if (cityId > 0) {
            int currentQualitySwitch;
            int pushSwitch;
            if (pushMasterToggle.isChecked()) {
                pushSwitch = 1;
            } else {
                pushSwitch = 0;
            }

            if (qualityToggle.isChecked()) {
                currentQualitySwitch = 1;
            } else {
                currentQualitySwitch = 0;
            }

            // Sends only when the quality switch differs from the stored value, or when the master
            // switch differs from the loaded msgPushSwitch.
            if (savedQualitySwitch != currentQualitySwitch || (pushSetting != null && pushSetting.pushInfo != null && pushSetting.pushInfo.msgPushSwitch != pushSwitch)) {
                new UserSettingRequest(AccountKeeper.getPushClientId(), deviceMac, cityId, Gl.getConfigLatitude(), Gl.getConfigLongitude(), 1, pushSwitch, currentQualitySwitch).doRequest();
            }
        }

        // Needs the server settings to be loaded; this request encodes every switch as 1 for on
        // and 2 for off.
        if (pushSetting != null && pushSetting.pushInfo != null) {
            int pushSwitch;
            int warningSwitch;
            int todaySwitch;
            int tomorrowSwitch;

            if (pushMasterToggle.isChecked()) {
                pushSwitch = 1;
            } else {
                pushSwitch = 2;
            }

            if (todayToggle.isChecked()) {
                todaySwitch = 1;
            } else {
                todaySwitch = 2;
            }

            if (tomorrowToggle.isChecked()) {
                tomorrowSwitch = 1;
            } else {
                tomorrowSwitch = 2;
            }

            if (warningToggle.isChecked()) {
                warningSwitch = 1;
            } else {
                warningSwitch = 2;
            }

            String todayPushTime = todayTimeView.getText().toString();
            String nextPushTime = tomorrowTimeView.getText().toString();
            // Sends only if a switch or a time text differs from what was loaded; the times are
            // compared as the exact strings shown.
            if (pushSetting.pushInfo.msgPushSwitch != pushSwitch || pushSetting.pushInfo.todayPushSwitch != todaySwitch || pushSetting.pushInfo.nextPushSwitch != tomorrowSwitch || pushSetting.pushInfo.warnPushSwitch != warningSwitch || !todayPushTime.equals(pushSetting.pushInfo.todayPushTime) || !nextPushTime.equals(pushSetting.pushInfo.nextPushTime)) {
                // Uses the city-specific request when the current city has a nonzero real id; in
                // every other case it sends the request without a city.
                List<CityInfo> cityList = CityManager.getInstance().getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    // Precondition: the current city index must lie within the list, since get()
                    // is called on it directly.
                    int currentIndex = Gl.getCurrentCityIndex();
                    CityInfo cityInfo = cityList.get(currentIndex);
                    if (cityInfo != null && cityInfo.getRealCityId() != 0) {
                        new UpdatePushMsgRequest(cityInfo.getRealCityId(), pushSwitch, todaySwitch, todayPushTime, tomorrowSwitch, nextPushTime, warningSwitch).doRequest();
                    } else {
                        new UpdatePushMsgRequest(pushSwitch, todaySwitch, todayPushTime, tomorrowSwitch, nextPushTime, warningSwitch).doRequest();
                    }
                } else {
                    new UpdatePushMsgRequest(pushSwitch, todaySwitch, todayPushTime, tomorrowSwitch, nextPushTime, warningSwitch).doRequest();
                }
            }
        }
    }

    private void showErrorMessage(@StringRes int resId) {
        showToastRes(resId);
        showErrorView();
    }

    /**
     * Swaps the loading indicator for the tappable error text, whose click calls refreshPushInfo
     * again.
     */
    final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        // One listener handles all row clicks and one handles all toggle changes; both dispatch on
        // the view id.
        todayRow.setOnClickListener(this);
        tomorrowRow.setOnClickListener(this);
        pushMasterToggle.setOnCheckedChangeListener(this);
        todayToggle.setOnCheckedChangeListener(this);
        tomorrowToggle.setOnCheckedChangeListener(this);
        warningToggle.setOnCheckedChangeListener(this);
        qualityToggle.setOnCheckedChangeListener(this);
        errorView.setOnClickListener(this);
        retryRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A Calendar is built for every click but used only by the two time-row cases.
        Calendar cal = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.rlTodayTime:
                EventManager.getInstance().track(EVENT_TAG.PUSH_TODAY_CHANGE_TIME);
                isEditingToday = true;
                // Seeds the picker from the stored time; showTimePicker then maps the hour to a
                // wheel index.
                cal.setTimeInMillis(todayTimeMillis);
                break;

            case R.id.rlTommorowTime:
                EventManager.getInstance().track(EVENT_TAG.PUSH_TOMORROW_CHANGE_TIME);
                isEditingToday = false;
                cal.setTimeInMillis(tomorrowTimeMillis);
                break;

            // Tapping the error text retries the fetch without opening the picker.
            case R.id.push_error_view:
                refreshPushInfo();
                return;

            default:
                return;
        }
        showTimePicker(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Master toggle: switching it cascades the same state to the current mode's sub
            // toggles and the warning toggle, then enables or disables them to match.
            case R.id.tbPushStatus:
                // When turning on, the sub toggles are checked while the master is already on, so
                // their handlers never touch the master.
                if (isChecked) {
                    EventManager.getInstance().track(EVENT_TAG.PUSH_SWITCH_TURN_ON);
                    AccountKeeper.setPushStatus(true);
                    if (cityId < 1) {
                        todayToggle.setChecked(true);
                        tomorrowToggle.setChecked(true);
                    } else {
                        qualityToggle.setChecked(true);
                    }
                    warningToggle.setChecked(true);

                    EventManager.getInstance().track(EVENT_TAG.OWNER_OPEN_PUSH);
                    PushManager.getInstance().turnOnPush(getApplication());
                } else {
                    // Trace for turning off in default mode: today goes off while tomorrow and
                    // warning are still on, so the master is left alone. By the time warning goes
                    // off, the master is already unchecked, so setChecked(false) changes nothing
                    // and no loop occurs.
                    EventManager.getInstance().track(EVENT_TAG.PUSH_SWITCH_TURN_OFF);
                    AccountKeeper.setPushStatus(false);
                    if (cityId < 1) {
                        todayToggle.setChecked(false);
                        tomorrowToggle.setChecked(false);
                    } else {
                        qualityToggle.setChecked(false);
                    }
                    warningToggle.setChecked(false);

                    EventManager.getInstance().track(EVENT_TAG.OWNER_CLOSE_PUSH);
                    PushManager.getInstance().turnOffPush(getApplication());
                }
                // Sub toggles stay enabled only while the master is on; their checked states were
                // set just above.
                if (cityId < 1) {
                    todayToggle.setEnabled(isChecked);
                    tomorrowToggle.setEnabled(isChecked);
                } else {
                    qualityToggle.setEnabled(isChecked);
                }
                warningToggle.setEnabled(isChecked);
                break;

            case R.id.tbTodayPush:
                // Each sub toggle saves its own state at once; today's and the next-day toggle
                // also enable their time row and grey out its time text when off.
                EventManager.getInstance().track(isChecked ? EVENT_TAG.PUSH_TODAY_TURN_ON : EVENT_TAG.PUSH_TODAY_TURN_OFF);
                AccountKeeper.setPushToday(isChecked);
                todayRow.setEnabled(isChecked);
                todayTimeView.setTextColor(isChecked ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray));
                // When the last sub toggle still on goes off, the master is unchecked too, and the
                // master case then disables every sub toggle of the current mode. For example,
                // with only today on, unchecking it also disables tomorrow and warning.
                if (!isChecked && !tomorrowToggle.isChecked() && !warningToggle.isChecked() && !qualityToggle.isChecked()) {
                    pushMasterToggle.setChecked(false);
                }
                break;

            case R.id.tbTommorrowPush:
                EventManager.getInstance().track(isChecked ? EVENT_TAG.PUSH_TOMORROW_TURN_ON : EVENT_TAG.PUSH_TOMORROW_TURN_OFF);
                AccountKeeper.setPushTomorrow(isChecked);
                tomorrowRow.setEnabled(isChecked);
                tomorrowTimeView.setTextColor(isChecked ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray));
                if (!isChecked && !todayToggle.isChecked() && !warningToggle.isChecked() && !qualityToggle.isChecked()) {
                    pushMasterToggle.setChecked(false);
                }
                break;

            case R.id.tbWarningPush:
                EventManager.getInstance().track(isChecked ? EVENT_TAG.PUSH_WARNING_TURN_ON : EVENT_TAG.PUSH_WARNING_TURN_OFF);
                AccountKeeper.setPushAlert(isChecked);
                if (!isChecked && !todayToggle.isChecked() && !tomorrowToggle.isChecked() && !qualityToggle.isChecked()) {
                    pushMasterToggle.setChecked(false);
                }
                break;

            case R.id.tbQualityPush:
                EventManager.getInstance().track(isChecked ? EVENT_TAG.PUSH_QUALITY_TURN_ON : EVENT_TAG.PUSH_QUALITY_TURN_OFF);
                // Quality is stored as an int, 1 for on and 0 for off, which matches what
                // refreshPushInfo reads back.
                AccountKeeper.setPushQuality(isChecked ? 1 : 0);
                if (!isChecked && !todayToggle.isChecked() && !tomorrowToggle.isChecked() && !warningToggle.isChecked()) {
                    pushMasterToggle.setChecked(false);
                }
                break;
        }
    }

    /**
     * Builds a full-screen dialog with hour and minute wheels that starts at the given time. The
     * confirm, cancel and body-touch handlers are separate listener classes that are each given
     * the dialog.
     */
    private void showTimePicker(int currentHour,int currentMin) {
        final AlertDialog pushDialog = new AlertDialog.Builder(PushSettingActivity.this).create();
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier.
        pushDialog.show();
        final Window window = pushDialog.getWindow();
        window.setContentView(R.layout.view_push_time_picker);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.push_setting_dialog_animation);

        WheelView hourWheelView = (WheelView) window.findViewById(R.id.hour);
        NumericWheelAdapter hourAdapter = null;
        if (isEditingToday) {
            // Today's wheel offers hours 0 to 11, so the hour is used directly as the wheel index.
            hourAdapter = new NumericWheelAdapter(PushSettingActivity.this, 0, 11, "%02d");
        } else {
            // the next-day picker only offers 20:00 to 23:00, so the wheel index is offset by 20
            hourAdapter = new NumericWheelAdapter(PushSettingActivity.this, 20, 23, "%02d");
            // For example, 21:30 gives index 1, the second item, which shows 21.
            currentHour -= 20;
        }
        hourAdapter.setLabel("");
        hourAdapter.setTextSize(22);
        hourWheelView.setViewAdapter(hourAdapter);
        hourWheelView.setCyclic(false);

        WheelView minWheelView = (WheelView) window.findViewById(R.id.mins);
        // The minute wheel has exactly two items, 0 and 1, formatted with %02d; the last argument
        // 30 is passed to NumericWheelAdapter as it stands.
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(PushSettingActivity.this, 0, 1, "%02d", 30);
        minAdapter.setLabel("");
        minAdapter.setTextSize(22);
        minWheelView.setViewAdapter(minAdapter);
        minWheelView.setCyclic(false);

        hourWheelView.setCurrentItem(currentHour);
        // Any nonzero minute selects the second item: 0 selects item 0, while 15 or 30 both select
        // item 1.
        minWheelView.setCurrentItem(currentMin == 0 ? 0 : 1);
        hourWheelView.setVisibleItems(7);
        minWheelView.setVisibleItems(7);

        Button confirm = (Button) window.findViewById(R.id.pushTimeConfirm);
        Button cancel = (Button) window.findViewById(R.id.pushTimeCancel);
        // The confirm listener gets both wheels so it can read the chosen items, and it also gets
        // the dialog.
        confirm.setOnClickListener(new PushTimeConfirmListener(this, minWheelView, hourWheelView, pushDialog));
        cancel.setOnClickListener(new PushSettingDialogCancelListener(this, pushDialog));
        LinearLayout body = (LinearLayout)window.findViewById(R.id.push_body);
        body.setOnTouchListener(new PushSettingDialogTouchListener(this, pushDialog));
    }
}
