/*
 * Lets the user pick the PM2.5 or CH2O sub-type of a fun device and passes that choice as the
 * generation to the location configuration screen. Each tap on a type button stores the choice in
 * selectedGeneration, restyles both type buttons and the confirm button, and then starts the next
 * screen at once. Confirm does the same with the stored choice, or shows a hint if there is none.
 * The station id and config origin are forwarded from this screen's own intent, and the activity
 * closes when FINISH_AIRNUT_ADD is posted on EventBus.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.event.EventUtil;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigFunActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView pm25Button;
    private TextView ch2oButton;
    private TextView confirmButton;

    private long stationId;

    /**
     * 0 means no choice yet; the value is kept across clicks, so confirm reuses the last selected
     * sub-type.
     */
    private int selectedGeneration = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_plus_fun);
    }

    @Override
    protected void initViews() {
        findCommonViews();

        pm25Button = (TextView) findViewById(R.id.pm25_button);
        ch2oButton = (TextView) findViewById(R.id.ch2o_button);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
    }

    @Override
    protected void initPresenter() {

        pm25Button.setOnClickListener(this);
        ch2oButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAfterPermission() {

        // Confirm starts filled green; the first selection switches it to the green-bordered style
        // that the selected type button also uses.
        confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_shape_style));
        confirmButton.setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.opend_jdmall_icon).setOnClickListener(new ConfigFunOpenJDMallListener(this));
        stationId = getIntent().getLongExtra("station-id", 0L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleTextView.setText(R.string.config_nut_pm25);
    }

    @Override
    public void onClick(View view) {
        // A fresh intent is built on every click but is used only once a sub-type has been chosen.
        final Intent intent = new Intent(this, ConfigNutLocationActivity.class);
        switch (view.getId()) {
            case R.id.pm25_button:
                // Selecting PM2.5 highlights it and greys CH2O; the CH2O case mirrors this.
                selectedGeneration = DeviceType.AIRNUT_FUN_PM25.getValue();
                pm25Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_borders_green_shape_style));
                pm25Button.setTextColor(getResources().getColor(R.color.main_green));
                ch2oButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_shape_style));
                ch2oButton.setTextColor(getResources().getColor(R.color.conversion_text_click));
                confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_borders_green_shape_style));
                confirmButton.setTextColor(getResources().getColor(R.color.main_green));

                break;

            case R.id.ch2o_button:

                selectedGeneration = DeviceType.AIRNUT_FUN_CH2O.getValue();
                ch2oButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_borders_green_shape_style));
                ch2oButton.setTextColor(getResources().getColor(R.color.main_green));
                pm25Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_shape_style));
                pm25Button.setTextColor(getResources().getColor(R.color.conversion_text_click));

                confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_borders_green_shape_style));
                confirmButton.setTextColor(getResources().getColor(R.color.main_green));

                break;
            // Confirm changes no state; the shared check below either launches with the stored
            // choice or shows the hint.
            case R.id.confirm_button:
                // launching or the hint is done once below
                break;
        }
        // This check runs after every click, so tapping a type button already starts the next
        // screen. For example, PM2.5 and then confirm starts ConfigNutLocationActivity once per
        // tap, both times with the PM2.5 value.
        if (selectedGeneration > 0) {
            EventManager.getInstance().track(EVENT_TAG.ADD_AIRNUT_CLICK, EventUtil.intToString(selectedGeneration));
            intent.putExtra("generation", selectedGeneration);
            intent.putExtra("station-id", getIntent().getLongExtra("station-id", 0L));
            intent.putExtra("config_from", getIntent().getStringExtra("config_from"));
            startActivity(intent);
        } else {
            // Reached only when confirm is tapped before any sub-type is chosen; the toast asks
            // the user to choose a sub-device type.
            showToast("请选择子机类型");
        }
    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent changeEvent) {
        // BleDeviceScanActivity posts this after a successful connection, closing this screen
        // together with the add menu.
        if (changeEvent != null && changeEvent.getMessage() == ChangeEvent.EventMessage.FINISH_AIRNUT_ADD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initPresenter.
        EventBus.getDefault().unregister(this);
    }
}
