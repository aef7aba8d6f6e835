/*
 * Shows the latest readings of one station (a NutHomeNode) and sends taps on them to detail
 * screens. The caller must pass the node through setHomeNode before the view is created, because
 * onCreateView binds the views and then initListeners and updateUi read homeNode straight away.
 * updateUi picks the unit label, the headline value, the card visibility and the location text
 * from the node's hardware type and its online and bind state. refreshData later rewrites only the
 * reading views from a newer node. Taps on cards open HistoryDataChartActivity with a numeric
 * show-id, and taps on the location line open the offline or add screens.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.main.HistoryDataChartActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.view.PullLinearLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AirnutNodeFragment extends BaseFragment implements View.OnClickListener {

    private TextView locationText;  //站点地址text

    private PullLinearLayout pm25Pull;  //pm2.5数据
    private TextView pm25Value;
    private TextView pm25Desc;
    private RelativeLayout tempCard;    //温度数据
    private TextView tempValue;
    private RelativeLayout tempBackground;
    private RelativeLayout humidityCard;//湿度数据
    private TextView humidityValue;
    private RelativeLayout humidityBackground;
    private RelativeLayout co2Card; //二氧化碳数据
    private TextView co2Value;
    private RelativeLayout co2Background;
    private ImageView statusIcon;
    private TextView unitLabel;

    private RelativeLayout offlinePlaceholder;  //无数据时显示的占位布局
    private LinearLayout dataLayout;


    private DecimalFormat wholeFormat;//整数格式化数字，无小数点
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat threeDecimalFormat;


    /**
     * Set only through setHomeNode; refreshData does not replace it, so onClick and updateUi keep
     * working from the node last passed to setHomeNode.
     */
    private NutHomeNode homeNode;   //站点数据

    /**
     * Must be called before the view is created, since initListeners and updateUi dereference the
     * node without a null check.
     */
    public void setHomeNode(NutHomeNode homeNode){
        this.homeNode = homeNode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_airnut_node, container, false);
        // The order matters: views must be bound before listeners attach to them and before
        // updateUi writes into them.
        bindViews(view);
        initListeners();
        updateUi();
        return view;
    }



    private void bindViews(View view) {
        //各种卡片数据信息
        tempCard = (RelativeLayout) view.findViewById(R.id.n2_temp_card);
        humidityCard = (RelativeLayout) view.findViewById(R.id.n2_hum_card);
        co2Card = (RelativeLayout) view.findViewById(R.id.n2_co2_card);

        //pm2.5数据及三种设备的名称单位
        pm25Pull = (PullLinearLayout) view.findViewById(R.id.pm25_pull);
        unitLabel = (TextView) view.findViewById(R.id.pm25_unit_title);

        //站点地址
        locationText = (TextView) view.findViewById(R.id.node_location_text);

        //等级背景
        tempBackground = (RelativeLayout) view.findViewById(R.id.temp_emoji_bg);
        humidityBackground = (RelativeLayout) view.findViewById(R.id.hum_emoji_bg);
        co2Background = (RelativeLayout) view.findViewById(R.id.co2_emoji_bg);

        //各种数据
        pm25Value = (TextView) view.findViewById(R.id.pm25_value);
        pm25Desc = (TextView) view.findViewById(R.id.detail_pm25_desc);
        tempValue = (TextView) view.findViewById(R.id.airnut_temp_value);
        humidityValue = (TextView) view.findViewById(R.id.humidity_value);
        co2Value = (TextView) view.findViewById(R.id.co2_value);
        statusIcon = (ImageView) view.findViewById(R.id.home_status);

        //数据布局和无数据占位布局
        dataLayout = (LinearLayout) view.findViewById(R.id.airnut_node_info_layout);
        offlinePlaceholder = (RelativeLayout) view.findViewById(R.id.placeholder_layout);
    }

    private void initListeners() {
        // Cleaner devices get no click listeners, so on cleaners the cards and the location line
        // never open the history or setup screens.
        if(!NutUtils.isCleanerDevice(homeNode.hardwareType)) {
            tempCard.setOnClickListener(this);
            co2Card.setOnClickListener(this);
            pm25Pull.setOnClickListener(this);
            humidityCard.setOnClickListener(this);
            locationText.setOnClickListener(this);
        }

        // All three formats round half up, so 2.5 formats as "3" with wholeFormat instead of the
        // default half-even "2".
        wholeFormat = new DecimalFormat("#0");
        wholeFormat.setRoundingMode(RoundingMode.HALF_UP);
        oneDecimalFormat = new DecimalFormat("#0.0");
        oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        threeDecimalFormat = new DecimalFormat("#0.000");
        threeDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

    }

    /**
     * 详情页各种点击事件
     * */
    @Override
    public void onClick(View v) {
        // A value of 0 means no history screen; any positive value is sent as show-id. The values
        // used are 1 for the CO2 chart, 2 for PM2.5, 3 for temperature, 4 for humidity and 6 where
        // the reading shown is formaldehyde.
        int showId = 0;
        switch (v.getId()) {
            case R.id.node_location_text:{
                Class<?> target = null;
                // Navigation depends on the exact text updateUi put here. Only the generic offline
                // message opens AirnutOfflineActivity, and only the empty-location message opens
                // the add screen. The sport, txinu and cleaner offline texts and a real address
                // match neither, so a tap on them does nothing.
                if (locationText.getText().equals(getString(R.string.home_node_offline))) {
                    target = AirnutOfflineActivity.class;
                } else if (locationText.getText().equals(getString(R.string.home_node_empty_location_message))) {
                    target = AirnutAddActivity.class;
                }

                if(null != target){
                    Intent intent = new Intent(getActivity(), target);
                    // These extras match what AirnutOfflineActivity forwards to AirnutAddActivity,
                    // so both paths start setup with the same station id, hardware generation and
                    // config source.
                    intent.putExtra("station-id", homeNode.id);
                    intent.putExtra("generation", homeNode.hardwareType);
                    intent.putExtra("config_from", "config_replace_nut_wifi");
                    getActivity().startActivity(intent);
                }

            }
            break;
            case R.id.n2_temp_card:
            case R.id.airnut_temp_value: {
                EventManager.getInstance().track(EVENT_TAG.TEMP_DATA_ENTER);
                showId = 3;
                break;
            }
            case R.id.n2_hum_card:
            case R.id.humidity_value: {
                EventManager.getInstance().track(EVENT_TAG.HUMIDITY_DATA_ENTER);
                showId = 4;
                break;
            }
            case R.id.n2_co2_card:
            case R.id.co2_value: {
                // On two devices this card displays formaldehyde (see updateUi), so it opens chart
                // 6 and tracks no event; all other devices open the CO2 chart.
                if (NutUtils.isTwoDevice(homeNode.hardwareType)) {
                    showId = 6;
                } else {
                    EventManager.getInstance().track(EVENT_TAG.CO2_DATA_ENTER);
                    showId = 1;
                }
                break;
            }
            case R.id.pm25_pull:
            case R.id.pm25_value: {
                EventManager.getInstance().track(EVENT_TAG.PM25_DATA_ENTER);
                // A positive global selected node id takes precedence: that station's type decides
                // the chart, and the same id is sent as station-id below.
                if(NutConst.selectNodeId > 0) {
                    showId = getShowIdForStation(NutConst.selectNodeId);
                    break;
                }
                // The checks run CH2O first, then PM2.5, then CO2. A type that matches none of
                // them falls back to 2, the same as PM2.5.
                if (NutUtils.isCH2ODevice(homeNode.hardwareType)) {
                    showId = 6;
                } else {
                    if (NutUtils.isPM25Device(homeNode.hardwareType)) {
                        showId = 2;
                    } else if (NutUtils.isCO2Device(homeNode.hardwareType)) {
                        showId = 1;
                    } else {
                        showId = 2;
                    }
                }
                break;
            }
            default:
                break;
        }

        if(showId > 0) {

            // In this branch only the toast is shown and showId is dropped. The check reads
            // homeNode.id even when a selected node id overrides the station sent below.
            if(homeNode.id > 9000000L){ //本地未同步的站点，无法查看历史数据
                showToast("服务端未同步本地sport信息，目前查看不了历史数据信息，请连接网络后查看");
            } else {
                Intent intent = new Intent(getActivity(), HistoryDataChartActivity.class);

                if(NutConst.selectNodeId > 0) {
                    intent.putExtra("station-id", NutConst.selectNodeId);
                } else {
                    intent.putExtra("station-id", homeNode.id);
                }

                intent.putExtra("show-id", showId);
                startActivity(intent);
            }
        }
    }

    /**
     * Maps a station's device type to a chart id: the three CO2 variants give 1, the three CH2O
     * variants give 6, and every other type keeps the default 2.
     */
    private int getShowIdForStation(long stationId) {
        int showId = 2;

        DeviceType type = DeviceType.getTypeByValue(NutUtils.getStationType(stationId));

        switch (type) {
            case AIRNUT_TWO_NODE_CO2:
            case AIRNUT_SPORT_CO2:
            case AIRNUT_FUN_CO2:
                showId = 1;
                break;
            case AIRNUT_TWO_NODE_CH2O:
            case AIRNUT_SPORT_CH2O:
            case AIRNUT_FUN_CH2O:
                showId = 6;
                break;
        }

        return showId;
    }

    /**
     * 更新fragment的界面ui
     * */
    private void updateUi() {

        // The size is reset on every call because the CH2O branch shrinks it to 72 to fit three
        // decimals; without the reset a later update would keep the smaller size.
        pm25Value.setTextSize(87); //默认字体

        // Device families are tested in the order PM2.5, CH2O, CO2. The last branch shows the CO2
        // card only for other types that already have data; otherwise the card keeps the
        // visibility it had.
        if (NutUtils.isPM25Device(homeNode.hardwareType)) {
            unitLabel.setText("PM2.5");
            co2Card.setVisibility(View.GONE);
        }else if (NutUtils.isCH2ODevice(homeNode.hardwareType)) {
            unitLabel.setText("CH₂0");
            co2Card.setVisibility(View.GONE);
            pm25Value.setTextSize(72);    //字号缩小，用于展示三位小数
        } else if (NutUtils.isCO2Device(homeNode.hardwareType)) {
            unitLabel.setText("C0₂");
            co2Card.setVisibility(View.GONE);
        } else if (homeNode.datas != null) {
            unitLabel.setText("PM2.5");
            co2Card.setVisibility(View.VISIBLE);
        }


        //设置缺省状态地址
        if(homeNode != null){
            // When online, the location line shows the real address with a logo for the device
            // family. When offline, it shows a status message with an arrow icon, and onClick
            // relies on that exact text to choose its target.
            if(NutUtils.isDeviceOnline(homeNode)){
                locationText.setText(homeNode.location);

                int logoRes = R.mipmap.node_online_airnut;

                // The families are tested in the written order, and the airnut logo stays as the
                // fallback when none of them matches.
                if (NutUtils.isTwoNodeDevice(homeNode.hardwareType)) {
                    logoRes = R.mipmap.node_online_txinu;
                } else if(NutUtils.isTwoDevice(homeNode.hardwareType)){
                    logoRes = R.mipmap.node_online_n2;
                } else if(NutUtils.isSportDevice(homeNode.hardwareType)){
                    logoRes = R.mipmap.node_online_sport;
                } else if(NutUtils.isFunDevice(homeNode.hardwareType)){
                    logoRes = R.mipmap.node_online_fun;
                }

                Drawable drawable= Gl.getAppContext().getResources().getDrawable(logoRes);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set
                // to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                locationText.setCompoundDrawables(drawable, null, null, null);
            } else {
                int locationMsg;
                // Bound but offline nodes get an offline text for their family. Unbound cleaners
                // get the cleaner text, and any other unbound node gets the empty-location prompt
                // that leads to the add screen.
                if(homeNode.isBind){
                    if(NutUtils.isSportDevice(homeNode.hardwareType)){
                        locationMsg = R.string.home_node_offline_sport;
                    } else if(NutUtils.isTwoNodeDevice(homeNode.hardwareType)){
                        locationMsg = R.string.home_node_offline_txinu;
                    } else {
                        locationMsg = R.string.home_node_offline;
                    }
                } else {
                    if(NutUtils.isCleanerDevice(homeNode.hardwareType)){
                        locationMsg = R.string.home_node_offline_cleaner;
                    } else {
                        locationMsg = R.string.home_node_empty_location_message;
                    }
                }

                locationText.setText(locationMsg);

                Drawable drawable= Gl.getAppContext().getResources().getDrawable(R.mipmap.ic_actionbar_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                locationText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        //有数据时显示数据
        if(homeNode != null && homeNode.datas != null){
            dataLayout.setVisibility(View.VISIBLE);
            offlinePlaceholder.setVisibility(View.GONE);
            locationText.setVisibility(View.VISIBLE);

            // This is the default fill of the PM2.5 headline, temperature, humidity and the CO2
            // card; the type-specific blocks below overwrite parts of it.
            pm25Value.setText(NutUtils.getPM25(homeNode.datas.pm25));
            pm25Desc.setText(homeNode.datas.pm25Desc);
            NutUtils.setPM25ViewBG(pm25Desc, homeNode.datas.pm25);

            tempValue.setText(NutUtils.getTemp(homeNode.datas.temp, homeNode.hardwareType));
            setLevelBackground(tempBackground, homeNode.datas.tempLevel);

            humidityValue.setText(NutUtils.getHumidity(homeNode.datas.humidity));
            setLevelBackground(humidityBackground, homeNode.datas.humidityLevel);

            // The cast truncates, so 612.8 shows as "612". Cleaners show their VOC reading in this
            // card instead.
            String co2Str = "" + (int) homeNode.datas.co2;

            if(NutUtils.isCleanerDevice(homeNode.hardwareType)) {
                co2Str = NutUtils.getVoc(homeNode.datas.voc);
            }

            co2Value.setText(co2Str);
            setLevelBackground(co2Background, homeNode.datas.co2Level);

            // On two devices the CO2 card shows formaldehyde instead. The value is formatted to
            // three decimals, rounding half up, and the level background is set again from
            // hchoLevel, replacing the one set from co2Level just above. For example, 0.0456
            // becomes "0.046", while any value below 0.0005 formats to "0.000" and is shown as
            // "0".
            if (NutUtils.isTwoDevice(homeNode.hardwareType)) {
                String newVale = threeDecimalFormat.format(homeNode.datas.hcho);
                if("0.000".equals(newVale)){
                    newVale = "0";
                }
                co2Value.setText(newVale);

                statusIcon.setImageResource(R.mipmap.home_format_icon);

                setLevelBackground(co2Background, homeNode.datas.hchoLevel);

            }

            // The headline is replaced by device family, in line with the unit label chosen at the
            // top. One and one-S devices repeat the PM2.5 text, CH2O devices move formaldehyde and
            // its description into the headline, PM2.5 devices use getDoubleToString, and CO2
            // devices move CO2 and its description into the headline.
            if (NutUtils.isOneOrOneSDevice(homeNode.hardwareType)) {
                pm25Desc.setText(homeNode.datas.pm25Desc);
                NutUtils.setPM25ViewBG(pm25Desc, homeNode.datas.pm25);
            } else if (NutUtils.isCH2ODevice(homeNode.hardwareType)) {
                String newVale = threeDecimalFormat.format(homeNode.datas.hcho);
                if("0.000".equals(newVale)){
                    newVale = "0";
                }

                pm25Value.setText(newVale);
                pm25Desc.setText(homeNode.datas.hchoDesc);
                NutUtils.setCH2OViewBG(pm25Desc, homeNode.datas.hcho);

            } else if (NutUtils.isPM25Device(homeNode.hardwareType)) {
                pm25Value.setText(NutUtils.getDoubleToString(homeNode.datas.pm25) + "");
                pm25Desc.setText(homeNode.datas.pm25Desc);
                NutUtils.setPM25ViewBG(pm25Desc, homeNode.datas.pm25);

            } else if (NutUtils.isCO2Device(homeNode.hardwareType)) {
                pm25Value.setText(NutUtils.getDoubleToString(homeNode.datas.co2) + "");
                pm25Desc.setText(homeNode.datas.co2Desc);
                NutUtils.setCO2ViewBG(pm25Desc, homeNode.datas.co2);
            }
        } else {
            // With no data only the placeholder is visible; the location line keeps whatever the
            // status block above gave it.
            dataLayout.setVisibility(View.GONE);
            offlinePlaceholder.setVisibility(View.VISIBLE);
        }


        //cleaner的数据状态重置
        if(NutUtils.isCleanerDevice(homeNode.hardwareType)){
            statusIcon.setImageResource(R.mipmap.home_cleaner_clean_icon);
            locationText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Level 1 picks green and 2 picks red; any other value, including 0 or a negative one, picks
     * yellow. It is used for all three cards whatever the parameter name says, and a null view is
     * skipped.
     */
    private void setLevelBackground(RelativeLayout co2Background, int level) {
        if(co2Background != null){
            switch (level){
                case 1:
                    co2Background.setBackgroundResource(R.mipmap.home_node_co2_green_background);
                    break;
                case 2:
                    co2Background.setBackgroundResource(R.mipmap.home_node_co2_red_background);
                    break;
                default:
                co2Background.setBackgroundResource(R.mipmap.home_node_co2_yellow_background);
                break;
            }
        }
    }

    /**
     * A lighter update from a newer node. The pm25Value check means calls made before onCreateView
     * are dropped. It rewrites the same default readings as updateUi, but not the unit label, the
     * headline overrides, the formaldehyde card or the data and placeholder visibility, and it
     * leaves homeNode unchanged.
     */
    public void refreshData(NutHomeNode homeNodeMsg){

        if (homeNodeMsg.datas != null && pm25Value != null) {
            pm25Value.setText(NutUtils.getPM25(homeNodeMsg.datas.pm25));
            pm25Desc.setText(homeNodeMsg.datas.pm25Desc);
            NutUtils.setPM25ViewBG(pm25Desc, homeNodeMsg.datas.pm25);

            tempValue.setText(NutUtils.getTemp(homeNodeMsg.datas.temp, homeNodeMsg.hardwareType));
            setLevelBackground(tempBackground, homeNodeMsg.datas.tempLevel);

            humidityValue.setText(NutUtils.getHumidity(homeNodeMsg.datas.humidity));
            setLevelBackground(humidityBackground, homeNodeMsg.datas.humidityLevel);

            String co2Str = "" + (int) homeNodeMsg.datas.co2;

            // Only cleaner nodes get their location text refreshed here, switching between the
            // address and the cleaner offline message.
            if(NutUtils.isCleanerDevice(homeNodeMsg.hardwareType)) {
                if(NutUtils.isDeviceOnline(homeNodeMsg)){
                    locationText.setText(homeNodeMsg.location);
                }else {
                    locationText.setText(R.string.home_node_offline_cleaner);
                }
                co2Str = NutUtils.getVoc(homeNodeMsg.datas.voc);
            }

            co2Value.setText(co2Str);
            setLevelBackground(co2Background, homeNodeMsg.datas.co2Level);
        }
    }
}
