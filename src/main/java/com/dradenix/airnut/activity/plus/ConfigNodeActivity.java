/*
 * Lets the user pick which kind of node to add (PM2.5, CH2O or CO2), then forwards that choice
 * with the station id to ConfigNutWifiPwdActivity. initAfterPermission reads the node count and
 * station id from the launching intent and greys the confirm button. Each option tap stores a
 * DeviceType value in selectedDeviceType and restyles the three options and the confirm button. A
 * confirm tap moves on only when a type has been stored. The activity listens on the default
 * EventBus from initPresenter until onDestroy and closes itself when a FINISH_AIRNUT_ADD change
 * event arrives.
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

public class ConfigNodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * DeviceType value of the chosen node kind; 0 means nothing is chosen yet, and the confirm
     * branch of onClick treats it as no selection.
     */
    private int selectedDeviceType = 0;
    private TextView nodeCountText;
    private TextView pm25OptionButton;
    private TextView co2OptionButton;
    private TextView ch2oOptionButton;
    private TextView confirmButton;
    /**
     * Station id copied from the launching intent's station-id extra (0 when absent) and passed on
     * unchanged to the Wi-Fi password screen.
     */
    private long stationId;

    @Override
    protected void initData() {
        this.setContentView(R.layout.activity_config_node);
    }

    @Override
    protected void initViews() {
        findCommonViews();
        nodeCountText = (TextView) findViewById(R.id.node_count_text);
        pm25OptionButton = (TextView) findViewById(R.id.pm25_option_button);
        ch2oOptionButton = (TextView) findViewById(R.id.ch2o_option_button);
        co2OptionButton = (TextView) findViewById(R.id.co2_option_button);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
    }

    @Override
    protected void initPresenter() {
        // Uses the views looked up in initViews, so that method must run first; otherwise these
        // fields are still null.
        pm25OptionButton.setOnClickListener(this);
        co2OptionButton.setOnClickListener(this);
        ch2oOptionButton.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        // Pairs with the unregister in onDestroy; onChangeEvent receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAfterPermission() {
        // Confirm starts grey because selectedDeviceType starts at 0. This only changes its look:
        // the click listener stays attached and onClick itself refuses to proceed.
        confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_cccccc));
        confirmButton.setTextColor(getResources().getColor(R.color.color_999999));
        findViewById(R.id.question).setOnClickListener(new ConfigNodeOpenJDMallListener(this));
        // A missing nodecount extra shows as 0 in the formatted node-count text.
        int count = getIntent().getIntExtra("nodecount", 0);
        stationId = getIntent().getLongExtra("station-id", 0L);
        String str = String.format(this.getString(R.string.node_count_was_found), count);
        nodeCountText.setText(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleTextView.setText(R.string.configure_2nodes);
    }

    /**
     * 子机选择类型
     */
    @Override
    public void onClick(View v) {
        // The intent is built on every click but started only from the confirm branch; the other
        // branches drop it.
        Intent intent = new Intent(this,
                ConfigNutWifiPwdActivity.class);
        intent.putExtra("station-id", stationId);
        switch (v.getId()) {
            case R.id.pm25_option_button:
                // Each option branch follows the same pattern: store its type, paint itself orange
                // with white text, reset the other two to white with black text, and turn confirm
                // orange. Tapping a different option later overwrites the stored type, so only the
                // last choice is sent.
                selectedDeviceType = DeviceType.AIRNUT_TWO_NODE_PM25.getValue();
                pm25OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                pm25OptionButton.setTextColor(getResources().getColor(R.color.white));
                ch2oOptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                ch2oOptionButton.setTextColor(getResources().getColor(R.color.black));
                co2OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                co2OptionButton.setTextColor(getResources().getColor(R.color.black));
                confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                confirmButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case R.id.ch2o_option_button:
                selectedDeviceType = DeviceType.AIRNUT_TWO_NODE_CH2O.getValue();

                ch2oOptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                ch2oOptionButton.setTextColor(getResources().getColor(R.color.white));
                pm25OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                pm25OptionButton.setTextColor(getResources().getColor(R.color.black));
                co2OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                co2OptionButton.setTextColor(getResources().getColor(R.color.black));
                confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                confirmButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case R.id.co2_option_button:
                selectedDeviceType = DeviceType.AIRNUT_TWO_NODE_CO2.getValue();

                co2OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                co2OptionButton.setTextColor(getResources().getColor(R.color.white));

                ch2oOptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                ch2oOptionButton.setTextColor(getResources().getColor(R.color.black));
                pm25OptionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_white));
                pm25OptionButton.setTextColor(getResources().getColor(R.color.black));
                confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_10_orange));
                confirmButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case R.id.confirm_button:
                // Any positive stored value counts as a choice. The initial 0 falls to the else
                // branch and shows a toast instead of navigating.
                if (selectedDeviceType > 0) {

                    // Records the add click, with the chosen type converted to a string, before
                    // leaving the screen.
                    EventManager.getInstance()
                            .track(EVENT_TAG.ADD_AIRNUT_CLICK,
                                    EventUtil.intToString(selectedDeviceType));

                    // The chosen node kind travels in the generation extra.
                    intent.putExtra("generation", selectedDeviceType);
                    startActivity(intent);
                } else {
                    showToast("请选择子机类型");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        if (event != null) {
            if (event.getMessage() == ChangeEvent.EventMessage.FINISH_AIRNUT_ADD){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering further events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
