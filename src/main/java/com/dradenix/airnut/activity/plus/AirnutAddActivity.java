/*
 * Shows a menu of device models to add and, on a tap, sends the chosen model's generation value to
 * the next configuration screen, together with the station id and origin that this screen was
 * started with. initViews must run before initPresenter, because initPresenter attaches this
 * activity as click listener to the views found there and also registers it on EventBus. A caller
 * that passes the two-node type in the config_device_type extra gets the two-node options revealed
 * in place of the hint. The screen closes itself when a FINISH_AIRNUT_ADD change event arrives,
 * such as the one BleDeviceScanActivity.onConnectSuccess posts, and it unregisters from EventBus
 * in onDestroy.
 */
package com.dradenix.airnut.activity.plus;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.view.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirnutAddActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = AirnutAddActivity.class.getSimpleName();

    // begin of views...
    private LinearLayout oneLayout, oneSLayout, twoLayout, sportLayout, funLayout, airCleanerLayout;

    /**
     * Options for the two-node sensor types; initPresenter wires their clicks whether or not the
     * option layout is visible.
     */
    private LinearLayout twoNodePm25Layout, twoNodeCh2oLayout, twoNodeCo2Layout;
    private LinearLayout twoNodeHintLayout, twoNodeOptionLayout;
    // end of views.

    private BluetoothAdapter bluetoothAdapter;

    private CustomDialog loadingDialog = null;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_add_airnut);
    }

    @Override
    protected void initViews() {

        findCommonViews();
        oneLayout = (LinearLayout) findViewById(R.id.add_one);
        oneSLayout = (LinearLayout) findViewById(R.id.add_one_s);
        twoLayout = (LinearLayout) findViewById(R.id.add_two);
        sportLayout = (LinearLayout) findViewById(R.id.add_sport);
        funLayout = (LinearLayout) findViewById(R.id.add_fun_pm25);
        airCleanerLayout = (LinearLayout) findViewById(R.id.add_air_cleaner);

        //双节点机器相关
        twoNodePm25Layout = (LinearLayout) findViewById(R.id.two_node_pm25);
        twoNodeCh2oLayout = (LinearLayout) findViewById(R.id.two_node_ch2o);
        twoNodeCo2Layout = (LinearLayout) findViewById(R.id.two_node_co2);
        twoNodeHintLayout = (LinearLayout) findViewById(R.id.hint_two_nut_layout);
        twoNodeOptionLayout = (LinearLayout) findViewById(R.id.two_node_option_layout);
    }

    @Override
    protected void initPresenter() {

        oneLayout.setOnClickListener(this);
        oneSLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        funLayout.setOnClickListener(this);

        twoNodePm25Layout.setOnClickListener(this);
        twoNodeCh2oLayout.setOnClickListener(this);
        twoNodeCo2Layout.setOnClickListener(this);

        airCleanerLayout.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAfterPermission() {
        findViewById(R.id.opend_jdmall_icon).setOnClickListener(new AirnutAddMallListener(this));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A missing extra reads as 0; only the two-node value swaps the hint for the option list,
        // and any other value leaves both layouts as inflated.
        int deviceType = getIntent().getIntExtra("config_device_type", 0);
        if (deviceType == DeviceType.AIRNUT_TWO_NODE.getValue()) {
            //布局添加提示
            twoNodeHintLayout.setVisibility(View.GONE);
            //布局添加选项
            twoNodeOptionLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        titleTextView.setText(R.string.title_add_airnut);
    }

    @Override
    public void onClick(View view) {
        // -1 means no matching view; only a case in the switch below replaces it, so a click on
        // any other registered view launches nothing. The initial eventParam is overwritten in
        // every case and survives only when nothing is launched.
        int generation = -1;
        String eventParam = "" + DeviceType.AIRNUT_ONE_S;
        switch (view.getId()) {
            case R.id.add_one:
                generation = DeviceType.AIRNUT_ONE.getValue();
                eventParam = "" + DeviceType.AIRNUT_ONE;
                break;
            case R.id.add_one_s:
                generation = DeviceType.AIRNUT_ONE_S.getValue();
                eventParam = "" + DeviceType.AIRNUT_ONE_S;
                break;
            case R.id.add_two:
                generation = DeviceType.AIRNUT_TWO.getValue();
                eventParam = "" + DeviceType.AIRNUT_TWO;
                break;
            case R.id.add_sport:
                generation = DeviceType.AIRNUT_SPORT.getValue();
                // The tracked label and the generation can name different types: here the label is
                // the PM2.5 sport type while the generation is the plain sport value, and the fun
                // entry below does the same.
                eventParam = "" + DeviceType.AIRNUT_SPORT_PM25;
                break;
            case R.id.add_fun_pm25:
                generation = DeviceType.AIRNUT_FUN.getValue();
                eventParam = "" + DeviceType.AIRNUT_FUN_PM25;
                break;
            case R.id.add_air_cleaner:
                generation = DeviceType.AIR_CLEANER.getValue();
                eventParam = "" + DeviceType.AIR_CLEANER;
                break;
            case R.id.two_node_pm25:
                generation = DeviceType.AIRNUT_TWO_NODE_PM25.getValue();
                eventParam = "" + DeviceType.AIRNUT_TWO_NODE_PM25;
                break;
            case R.id.two_node_ch2o:
                generation = DeviceType.AIRNUT_TWO_NODE_CH2O.getValue();
                eventParam = "" + DeviceType.AIRNUT_TWO_NODE_CH2O;
                break;
            case R.id.two_node_co2:
                generation = DeviceType.AIRNUT_TWO_NODE_CO2.getValue();
                eventParam = "" + DeviceType.AIRNUT_TWO_NODE_CO2;
                break;
        }
        // Proceeds only when a case set a positive generation; the click is tracked before the
        // next screen starts.
        if (generation > 0) {
            EventManager.getInstance().track(EVENT_TAG.ADD_AIRNUT_CLICK, eventParam);
            Class<?> configActivity = ConfigNutLocationActivity.class;
            // Fun devices go to ConfigFunActivity to pick a sub-type first; every other model goes
            // straight to location configuration.
            if (generation == DeviceType.AIRNUT_FUN.getValue()) {
                configActivity = ConfigFunActivity.class;
            }
            Intent intent = new Intent(this, configActivity);
            intent.putExtra("generation", generation);
            // Both extras are copied from this screen's own intent; a missing station id becomes
            // 0L and a missing origin stays null.
            intent.putExtra("station-id", getIntent().getLongExtra("station-id", 0L));
            intent.putExtra("config_from", getIntent().getStringExtra("config_from"));
            startActivity(intent);
        }
    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent changeEvent) {
        // BleDeviceScanActivity posts FINISH_AIRNUT_ADD once a device is connected and handed to
        // the naming screen, so this menu leaves the back stack at that point.
        if (changeEvent != null && changeEvent.getMessage() == ChangeEvent.EventMessage.FINISH_AIRNUT_ADD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initPresenter.
        EventBus.getDefault().unregister(this);
    }
}
