/*
 * Shows the station's "more" settings menu, whose rows each open a further screen for the current
 * station. The base activity's hooks set the layout, find the rows, attach this activity as their
 * click listener and register it on EventBus, then read the station id and visibility status from
 * the starting intent. A click logs a tracking event, then starts the matching screen and passes
 * both values on. A FINISH_MANAGE_MORE_ACTIVITY change event closes the screen, and onDestroy
 * unregisters from EventBus.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.AlarmListActivity;
import com.dradenix.airnut.activity.main.CheckEventListActivity;
import com.dradenix.airnut.activity.main.PermissionSettingActivity;
import com.dradenix.airnut.activity.main.SweepCodeCardActivity;
import com.dradenix.airnut.activity.option.ManageActivity;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置更多
 */
public class SettingMoreActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout sweepCodeLayout;
    private RelativeLayout checkEventLayout;
    private RelativeLayout alarmLayout;
    private TextView alarmValueText;
    private RelativeLayout permissionLayout;
    private RelativeLayout manageLayout;

    private TextView titleText;
    private TextView sweepCodeTitle;

    /**
     * Stays 0 until initAfterPermission reads the intent; while it is 0, clicks open nothing.
     */
    private long stationId = 0;
    /**
     * Read with a default of 1 and only passed on to the screens opened from here.
     */
    private int visibleStatus = 0;


    @Override
    protected void initData() {
        setContentView(R.layout.activity_setting_more);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.common_title_tv);
        sweepCodeTitle = (TextView) findViewById(R.id.sweep_code_title);
        sweepCodeLayout = (RelativeLayout) findViewById(R.id.sweep_code_layout);
        checkEventLayout = (RelativeLayout) findViewById(R.id.msg_layout);
        permissionLayout = (RelativeLayout) findViewById(R.id.privilege_layout);
        manageLayout = (RelativeLayout) findViewById(R.id.gateway_layout);
        alarmLayout = (RelativeLayout) findViewById(R.id.alarm_layout);
        alarmValueText = (TextView) findViewById(R.id.alarm_value_text);
    }

    @Override
    protected void initPresenter() {
        // Uses the views found in initViews, so that hook must have run first.
        sweepCodeLayout.setOnClickListener(this);
        checkEventLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        //客户端内部数据流的传递
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAfterPermission() {
        titleText.setText("更多");
        stationId = getIntent().getLongExtra("station-id", 0);
        visibleStatus = getIntent().getIntExtra("visible_status", 1);

        // For a selected node or a sport or fun device, the card and alarm rows and their titles
        // are hidden, so those rows can't be tapped.
        if(NutConst.selectNodeId > 0 || NutUtils.isSportOrFunDevice(stationId)){
            sweepCodeTitle.setVisibility(View.GONE);
            sweepCodeLayout.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.GONE);
            alarmValueText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id not listed below, which makes the click open nothing.
        Class targetActivity = null;
        switch (v.getId()) {
            case R.id.msg_layout:
                targetActivity = CheckEventListActivity.class;
                EventManager.getInstance().track(EVENT_TAG.CHECK_EVENT_BTN);
                break;

            case R.id.alarm_layout:
                targetActivity = AlarmListActivity.class;
                EventManager.getInstance().track(EVENT_TAG.ALARM_CLOCK_BTN);
                break;
            case R.id.privilege_layout:
                targetActivity = PermissionSettingActivity.class;
                EventManager.getInstance().track(EVENT_TAG.ACCESS_AUTHORITY_BTN);
                break;
            case R.id.gateway_layout:
                targetActivity = ManageActivity.class;
                EventManager.getInstance().track(EVENT_TAG.STATION_MANAGE_ENTER);
                break;

            case R.id.sweep_code_layout:
                targetActivity = SweepCodeCardActivity.class;
                EventManager.getInstance().track(EVENT_TAG.STATION_CARD_BTN);
                break;

        }

        MojiLog.debug("SettingMoreActivity", " stationid = " + stationId + " , visible = " + visibleStatus);

        // Nothing starts when the view was unknown or the station id is not positive; e.g. a
        // missing station-id extra gives 0, so every row then only logs and tracks.
        if (targetActivity != null && stationId > 0) {
            Intent intent = new Intent(this, targetActivity);
            intent.putExtra("station-id", stationId);
            intent.putExtra("visible_status", visibleStatus);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        /** 接收结束页面消息 */
        if (ChangeEvent.EventMessage.FINISH_MANAGE_MORE_ACTIVITY.equals(event.getMessage())) {
            // Lets another screen close this one through EventBus by posting a ChangeEvent with
            // this message.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initPresenter; without it, EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
