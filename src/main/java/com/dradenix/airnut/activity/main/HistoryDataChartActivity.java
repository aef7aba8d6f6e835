/*
 * Shows a history chart of one indoor reading for a station (CO2, PM2.5, temperature, humidity or
 * formaldehyde), picked from the intent extras, and fills a detail panel for the point the user
 * selects. initData reads the extras into the data type, cursor and labels. initAfterPermission
 * then calls loadData, which sends a HistoryInDataRequest with a HistoryChartCallback bound to
 * this activity. Each record becomes a DrawDataPoint whose X is measured in hours from the static
 * lastLoadTime, and drawChart sorts those points, computes axis bounds and hands everything to the
 * DrawView. EventBus ChangeEvents drive the panel refresh and paging, where loadMoreData sets a
 * cursor from a cached record's time and requests again.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.DrawDataPoint;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.data.enumdata.DATA_TYPE;
import com.dradenix.airnut.data.enumdata.ENTER_TYPE;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.HistoryInDataRequest;
import com.dradenix.airnut.net.data.HistoryHouseData;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.DrawView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryDataChartActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static and reset to now in initData. Every point's X is the hour distance between its
     * timestamp and this value, so all pages share one origin. A second instance resets it for
     * both.
     */
    public static long lastLoadTime;//寻找下一页或者每页数据的初始时间
    DrawView chartView;  // 要显示的动画View
    /**
     * Reading selector from the "show-id" extra: 1 CO2, 2 PM2.5, 3 temperature, 4 humidity, 6
     * formaldehyde. It is also sent with every request and given to the chart as its format type.
     */
    private int showType = 1;
    /**
     * Holds -1 when the intent has no "station-id" extra, and is sent unchanged with every
     * request.
     */
    private long stationId = 0;
    /**
     * 替换的图表背景
     */
    protected int backgroundRes = R.drawable.airnut_bg_good;
    private RelativeLayout backgroundLayout;
    private ImageView backButton, shareButton, refreshButton;
    ImageView loadingIcon;
    private TextView titleText, timeText;
    private TextView loadingText, valueText, levelText, descText, unitText;
    private LinearLayout loadingLayout, infoLayout;
    private float chartWidth;
    private float chartHeight;
    RotateAnimation rotateAnimation;
    private DecimalFormat valueFormat;
    //数据点
    final Vector<DrawDataPoint> dataPoints = new Vector<DrawDataPoint>();
    //后台返回的详细数据
    final Vector<HistoryHouseData> historyData = new Vector<HistoryHouseData>();
    //数据点坐标范围
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    /**
     * Defaults to OTHER_IN. Only MY_IN and OTHER_IN take part in loading, paging, the prefix and
     * the detail panel; for other values those switches do nothing.
     */
    private ENTER_TYPE enterType;
    /**
     * An id ending in "1", with a nonzero detectEventTime, anchors the first request at that
     * event. initViews rewrites an exact "1" to "0" after locking paging, so later requests send
     * "0".
     */
    private String enterId;//进入类型
    private String enterPrefix;//活动启动前缀
    /**
     * Stays null until loadMoreData runs or a detect-event entry sets BACKWARD, and is sent as its
     * ordinal string.
     */
    PAGE_DIRECTION direction = null;//向服务器请求图表数据的方向类型
    /**
     * Millisecond timestamp as a decimal string; null is passed through to the request as is.
     */
    private String cursorTime = null;//查找数据时的基准时间点
    int pageCount = 0;//一共缓存页的数量
    /**
     * Starts as HU, so a showType with no case in initData, or case 1 with another enterType,
     * charts the humidity fields.
     */
    private DATA_TYPE dataType = DATA_TYPE.HU;
    /**
     * Starts at 10000 and is passed to setData on every draw; loadMoreData replaces it with the X
     * of the point selected when paging began.
     */
    private float lastDataX = 10000;//上一次加载数据的横坐标
    private final String pointsPerDay = "288";
    /**
     * Static and set by initData, so the most recently initialised chart decides its value for
     * every reader.
     */
    public static String unitLabel;
    private String typeLabel;
    private final String simpleName = HistoryDataChartActivity.class.getSimpleName();
    private HistoryDataTimerThread timerThread;
    /**
     * Filled by captureScreen just before ShareBitmapTask is started.
     */
    Bitmap drawingCache = null;
    private View decorView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        setContentView(R.layout.activity_history_data_chart);
    }

    @Override
    protected void initAfterPermission() {
        // loadData switches on enterType, so initData must already have set it; a switch on a null
        // enum throws NullPointerException.
        loadData();
        // Used only for formaldehyde values in the panel, for example 0.1237 shows as 0.124 and
        // 0.05 as 0.050.
        valueFormat = new DecimalFormat("#0.000");
        valueFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.general_back_button);
        shareButton = (ImageView) findViewById(R.id.add_house);
        titleText = (TextView) findViewById(R.id.title_bar_name);
        timeText = (TextView) findViewById(R.id.title_bar_time);
        loadingIcon = (ImageView) findViewById(R.id.animation_progress_bar);
        // Spins the loading icon about its own centre, one turn per second at constant speed. It
        // starts at once and showLoading starts it again.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 使用ImageView显示动画
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);// 设置动画持续时间
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setAnimationListener(new ChartAnimationEndListener(this));
        loadingIcon.startAnimation(rotateAnimation);
        refreshButton = (ImageView) findViewById(R.id.refresh_button);
        loadingLayout = (LinearLayout) findViewById(R.id.download_background);
        loadingText = (TextView) findViewById(R.id.download_text);
        chartView = (DrawView) findViewById(R.id.chart_view);
        chartView.setShowIcon(false);
        chartView.setFormatType(showType);
        chartView.setShowUnit(false);
        backgroundLayout = (RelativeLayout) findViewById(R.id.main_body);
        // The chart takes the full screen width and 4/7 of the screen height, which drawChart
        // applies to the view on first show. For example, 1080×1920 gives 1080 by 1097 px.
        chartWidth = UiUtil.getScreenWidth();
        chartHeight = UiUtil.getScreenHeight() * 4.0F / 7.0F;
        valueText = (TextView) findViewById(R.id.value_text);
        levelText = (TextView) findViewById(R.id.level_text);
        unitText = (TextView) findViewById(R.id.value_text_unit);
        descText = (TextView) findViewById(R.id.desc_text);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        // 允许向前加载
        if (enterId.equals("0")) {
            chartView.setDirectionEnabled(PAGE_DIRECTION.FORWARD, true);
        } else if (enterId.equals("1")) {
            // 禁止两个方向的加载
            chartView.setDirectionEnabled(PAGE_DIRECTION.FORWARD, false);
            chartView.setDirectionEnabled(PAGE_DIRECTION.BACKWARD, false);
            enterId = "0";
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the timer's sleep throw, which breaks its run loop and ends the
        // thread.
        if (timerThread != null) {
            timerThread.interrupt();
        }
        loadingIcon.clearAnimation();
        chartView.recycleBitmaps();
        chartView.cancelAnimator();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        lastLoadTime = System.currentTimeMillis();
        cursorTime = null;
        stationId = getIntent().getLongExtra("station-id", -1);
        // Values below 1, including the 0 default for a missing extra, are clamped to 1, which
        // means CO2.
        showType = getIntent().getIntExtra("show-id", 0);
        if (showType < 1) {
            showType = 1;
        }
        enterId = getIntent().getStringExtra("enter-id");

        if (enterId == null || enterId.equals("")) {
            enterId = "0";
        }
        // For a detect-event entry, the cursor is set 1000 ms after the event time and the first
        // request pages BACKWARD. A zero or missing time leaves cursorTime null.
        if (enterId.endsWith("1")) {
            long detectEventTime = getIntent().getLongExtra("detectEventTime", 0);
            if (detectEventTime == 0) {
                cursorTime = null;
            } else {
                cursorTime = "" + (detectEventTime + 1000);
                direction = PAGE_DIRECTION.BACKWARD;
            }
        }
        String type = getIntent().getStringExtra("station-type");
        this.enterType = ENTER_TYPE.OTHER_IN;
        // A missing or empty "station-type" keeps OTHER_IN. A non-empty value must name an
        // ENTER_TYPE constant, because valueOf throws IllegalArgumentException for any other text.
        if (type != null && !type.equals("") && ENTER_TYPE.valueOf(type) != null) {
            this.enterType = ENTER_TYPE.valueOf(type);
        }
        // Picks which record field is read and which labels are shown. Case 1 charts CO2 only for
        // MY_IN and OTHER_IN, and 5 or anything above 6 keeps HU while leaving typeLabel and
        // unitLabel unset by this call.
        switch (showType) {
            case 1:
                switch (enterType) {
                    case MY_IN:
                    case OTHER_IN:
                        dataType = DATA_TYPE.CO2;
                        typeLabel = "CO\u2082";
                        unitLabel = "CO\u2082(ppm)";
                        break;
                }
                break;
            case 2:
                dataType = DATA_TYPE.PM;
                typeLabel = "PM2.5";
                unitLabel = "PM2.5(\u03bcg/m\u00b3)";
                break;
            case 3:
                dataType = DATA_TYPE.TP;
                typeLabel = "温度";
                unitLabel = "温度(\u2103)";
                break;
            case 4:
                dataType = DATA_TYPE.HU;
                typeLabel = "湿度";
                unitLabel = "湿度(%RH)";
                break;
            case 6:
                dataType = DATA_TYPE.CH2O;
                typeLabel = "甲醛";
                unitLabel = "甲醛(mg)";
                break;
            default:
                break;
        }
        switch (enterType) {
            case MY_IN:
            case OTHER_IN:
                enterPrefix = getString(R.string.history_indoor_prefix);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when Util.canClick() returns true.
        if (Util.canClick()) {
            switch (v.getId()) {
                case R.id.refresh_button:
                    // Refresh repeats the request with the current cursorTime and direction, after
                    // hiding the message panel and restarting the spinner.
                    showLoading();
                    loadData();
                    break;
                case R.id.general_back_button:
                    finish();
                    break;
                case R.id.add_house:
                    share();
                    trackShareEvent();
                    break;
            }
        }
    }

    /**
     * Reports the share to EventManager only for CO2, PM2.5, temperature and humidity.
     * Formaldehyde and unknown types send nothing.
     */
    private void trackShareEvent() {
        EVENT_TAG tag = null;
        switch (showType) {
            case 1:
                tag = EVENT_TAG.SHARE_FROM_CO2;
                break;
            case 2:
                tag = EVENT_TAG.SHARE_FROM_PM25;
                break;
            case 4:
                tag = EVENT_TAG.SHARE_FROM_HUMIDITY;
                break;
            case 3:
                tag = EVENT_TAG.SHARE_FROM_TEMP;
                break;
        }
        if (tag != null) {
            EventManager.getInstance().track(tag);
        }
    }


    @Override
    protected void initPresenter() {
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The timer is started once here. updateSelectedInfo calls restartTimer on each selection,
        // and onDestroy interrupts it.
        timerThread = new HistoryDataTimer(this, 500L, false);
        timerThread.start();
        backgroundLayout.setBackgroundResource(backgroundRes);
    }

    private void loadData() {
        switch (enterType) {
            case MY_IN:
            case OTHER_IN:
                getMissingPermissions();
                break;
        }
    }


    /**
     * True shows the no-data text and false shows the load-failed text. Either way the spinner
     * stops and the message panel appears.
     */
    void showLoadResult(boolean isResult) {
        if (isResult) {
            loadingText.setText(R.string.history_no_data);
        } else {
            loadingText.setText(R.string.history_load_failed);
        }
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * Builds and sends the history request from the session, station, enterId, showType, point
     * count, cursor and direction. The direction goes as its ordinal (BACKWARD "0", FORWARD "1",
     * null when unset). It first sets the chart's rotating flag, which updateSelectedInfo checks
     * before paging.
     */
    public void getMissingPermissions() {
        String directionString = direction == null ? null : "" + direction.ordinal();
        chartView.setRotating(true);
        final HistoryInDataRequest request = new HistoryInDataRequest("" + AccountKeeper.getSnsId(),
                AccountKeeper.getSessionId(),
                stationId,
                enterId,
                showType,
                pointsPerDay,
                cursorTime,
                directionString,
                new HistoryChartCallback(this));
        request.doRequest();
    }

    /**
     * Null input gives null and an empty list gives an empty vector. A missing or unparsable value
     * becomes 0 without aborting; CO2 and PM use Integer.parseInt, so "412.5" also plots as 0. A
     * missing or non-numeric dt throws NumberFormatException and makes the whole result null.
     */
    protected Vector<DrawDataPoint> toDrawPoints(List<HistoryHouseData> data) {
        if (data == null) return null;
        int count = data.size();
        Vector<DrawDataPoint> result = new Vector<DrawDataPoint>(count);
        if (count > 0) {
            try {
                for (HistoryHouseData dataPoint : data) {
                    float valueF = 0;
                    try {
                        switch (dataType) {
                            case CO2:
                                valueF = Integer.parseInt(dataPoint.co2.v);
                                break;
                            case PM:
                                valueF = Integer.parseInt(dataPoint.pm.v);
                                break;
                            case TP:
                                valueF = Float.parseFloat(dataPoint.tp.v);
                                break;
                            case HU:
                                valueF = Float.parseFloat(dataPoint.hu.v);
                                break;
                            case CH2O:
                                valueF = Float.parseFloat(dataPoint.hcho.v);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    long timeIndex = Long.parseLong(dataPoint.dt);
                    float xValue = AirNutDateUtil.hoursBetween(timeIndex, lastLoadTime); //  转成用"小时"度量的时间间隔
                    DrawDataPoint ddp = new DrawDataPoint(xValue, valueF);
                    ddp.setTime(timeIndex);
                    result.add(ddp);
                }
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Order matters: the points are sorted and computeRange updates the min/max fields before
     * setData reads them. Only the first draw, while the chart is still GONE, shows it, animates
     * it and sizes it; later pages only replace the data.
     */
    protected void drawChart() {
        // 本次绘制的数据提前排序
        Collections.sort(dataPoints);
        // 计算并保存本次数据的范围
        computeRange(dataPoints);
        chartView.setData(dataPoints, minX, maxX, minY, maxY, chartWidth, chartHeight, lastDataX);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        if (chartView.getVisibility() == View.GONE) {
            chartView.setVisibility(View.VISIBLE);
            chartView.startAnimation();
            // The cast assumes the chart's parent is a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chartView.getLayoutParams();
            params.height = (int) chartHeight;
            params.width = (int) chartWidth;
            chartView.setLayoutParams(params);
        }
    }

    // 选中点变化时更新显示的信息
    public void updateSelectedInfo() {
        // The same index selects both the point in dataPoints and the record in historyData, so
        // the two must hold matching entries at each position. A value of -1 means nothing is
        // selected and hides the panel.
        final int mSelectedIndex = chartView.getSelectedIndex();
        float visibleCount = chartView.getVisibleCount();
        if (mSelectedIndex < 0) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            // Pages backward only when the current direction is disabled, the chart is not
            // rotating, pageCount exceeds 10, and the selected point is within one visible span of
            // the first point. For example, with visibleCount 24 and a first X of 0, a point at X
            // 20 qualifies.
            if (!chartView.isDirectionEnabled(chartView.getPageDirection())
                    && !chartView.isRotating()
                    && dataPoints.get(mSelectedIndex).getDataX() - dataPoints.get(0).getDataX() <= visibleCount
                    && pageCount > 10) {//当前选择点在最后一页的时间范围
                // 更换绘制方向
                chartView.setPageDirection(PAGE_DIRECTION.BACKWARD);
                loadMoreData();
            }
            String v = "", desc = "", time = "", level = "", endTime = "", warn = "";
            switch (enterType) {
                case MY_IN:
                case OTHER_IN:
                    if (historyData == null || mSelectedIndex >= historyData.size()) {
                        infoLayout.setVisibility(View.GONE);
                        return;
                    }
                    HistoryHouseData historyHouseData = historyData.get(mSelectedIndex);
                    if (historyHouseData == null) {
                        infoLayout.setVisibility(View.GONE);
                        return;
                    }
                    endTime = historyHouseData.et;
                    desc = historyHouseData.desc;
                    time = historyHouseData.dt;//发布数据时间点
                    // Integer types are truncated, not rounded, so "23.7" shows as 23. If parsing
                    // throws, level and warn stay "" because they are assigned after the value, so
                    // the background falls back to the good one.
                    try {
                    switch (dataType) {
                        case CO2:
                            v = "" + (int) Double.parseDouble(historyHouseData.co2.v);
                            level = historyHouseData.co2.lv;
                            warn = historyHouseData.co2.wn;
                            break;
                        case PM:
                            v = "" + (int) Double.parseDouble(historyHouseData.pm.v);
                            level = historyHouseData.pm.lv;
                            warn = historyHouseData.pm.wn;
                            break;
                        case TP:
                            v = "" + (int) Double.parseDouble(historyHouseData.tp.v);
                            level = historyHouseData.tp.lv;
                            warn = historyHouseData.tp.wn;
                            break;
                        case HU:
                            v = "" + (int) Double.parseDouble(historyHouseData.hu.v);
                            level = historyHouseData.hu.lv;
                            warn = historyHouseData.hu.wn;
                            break;
                        case CH2O:
                            v = "" + valueFormat.format(Float.parseFloat(historyHouseData.hcho.v));
                            level = historyHouseData.hcho.lv;
                            warn = historyHouseData.hcho.wn;
                            break;
                    }
                    } catch (NullPointerException e) {
                    } catch (NumberFormatException e) {
                    }
                    break;
            }
            if (endTime.equals("1")) {
                ResUtil.getString(R.string.history_end_time_today);
            } else if (endTime.equals("0")) {
                ResUtil.getString(R.string.history_end_time_before);
            }
            // A non-numeric dt leaves the time line empty.
            String formatedTime = "";
            try {
                formatedTime = AirNutDateUtil.formatMonthDayTime(Long.parseLong(time));
            } catch (NumberFormatException e) {
                formatedTime = "";
                e.printStackTrace();
            }
            valueText.setText(v);
            levelText.setText(level);
            descText.setText(desc);
            //服务器返回的历史数据的颜色指标
            backgroundRes = getBackgroundRes(warn);
            //重置定时器
            timerThread.restartTimer();
            unitText.setText(typeLabel);
            backgroundLayout.setBackgroundResource(backgroundRes);
            titleText.setText(enterPrefix + typeLabel);
            timeText.setText(formatedTime);
        }
    }

    /**
     * "1" maps to the poor background and "2" to the worst. Anything else, whether empty,
     * non-numeric or another number, maps to good; index is reused to hold the drawable id that is
     * returned.
     */
    private int getBackgroundRes(String close) {
        int index = 0;
        if (!Util.isEmpty(close)) {
            try {
                index = Integer.parseInt(close);
            } catch (NumberFormatException e) {
                index = 0;
            }
        }
        switch (index) {
            case 1:
                index = R.drawable.airnut_bg_poor;
                break;
            case 2:
                index = R.drawable.airnut_bg_worst;
                break;
            default:
                index = R.drawable.airnut_bg_good;
        }
        return index;
    }

    /**
     * With no threadMode set, EventBus delivers on the posting thread, so these view updates run
     * on whichever thread posts the event.
     */
    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        if (ChangeEvent.EventMessage.POINT_CHANGED.equals(event.getMessage())) {
            updateSelectedInfo();
        } else if (ChangeEvent.EventMessage.LOAD_HISTOEY_DATA.equals(event.getMessage())) {
            loadMoreData();
        }
    }

    /**
     * Requests carry the ordinal, so reordering these constants changes what is sent: BACKWARD
     * goes as "0" and FORWARD as "1".
     */
    public enum PAGE_DIRECTION {

        BACKWARD,

        FORWARD

    }

    /**
     * Needs a selected point, since a selected index of -1 makes dataPoints.get throw. Backward
     * paging anchors on the first cached record's dt and forward paging on the last. With no
     * cached records or no direction, the cursor is cleared before the request is sent.
     */
    private void loadMoreData() {
        lastDataX = dataPoints.get(chartView.getSelectedIndex()).getDataX();
        direction = chartView.getPageDirection();
        switch (enterType) {
            case MY_IN:
            case OTHER_IN:
                if (historyData != null && historyData.size() != 0 && direction != null) {
                    switch (direction) {
                        case BACKWARD:
                            cursorTime = historyData.get(0).dt;
                            break;
                        case FORWARD:
                            cursorTime = historyData.get(historyData.size() - 1).dt;
                            break;
                    }
                } else {
                    cursorTime = null;
                }
                getMissingPermissions();
                break;
        }

    }

    /**
     * Null or empty input sets all four bounds to -1. Otherwise it scans for the extremes, widens
     * narrow Y spans around their midpoint by type, and pins the floor to 0 for CO2, PM, HU and
     * PR. Except for CH2O, it then rounds the bounds out to multiples of 10.
     */
    protected void computeRange(Vector<DrawDataPoint> points) {
        if (points == null || points.size() == 0) {
            minX = -1;
            maxX = -1;
            minY = -1;
            maxY = -1;
            return;
        }
        float x, y;
        for (int i = 0; i < points.size(); i++) {
            DrawDataPoint point = points.get(i);
            x = point.getDataX();
            y = point.getDataY();
            if (i == 0) {
                minX = x;
                maxX = x;
                minY = y;
                maxY = y;
                continue;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (x < minX) {
                minX = x;
            }

            if (y > maxY) {
                maxY = y;
            }
            if (y < minY) {
                minY = y;
            }
        }
        float median = (minY + maxY) / 2;
        // 根据不同类型的数据对Y轴范围的设置
        switch (dataType) {
            case CO2:
                if (maxY - minY < 500) {
                    maxY = median + 250;
                    minY = median - 250;
                }
                minY = 0;
                break;
            case PM:
                if (maxY - minY < 30) {
                    maxY = median + 15;
                    minY = median - 15;
                }
                minY = 0;
                break;
            case TP:
                if (maxY - minY < 20) {
                    maxY = median + 10;
                    minY = median - 10;
                }
                break;
            case HU:
                if (maxY - minY < 20) {
                    maxY = median + 10;
                    minY = median - 10;
                }
                minY = 0;
                break;
            case CH2O:
                // A narrow formaldehyde span grows by 30% of its midpoint on each side, floored at
                // 0. For example, 0.02..0.06 has a midpoint of 0.04 and becomes 0.008..0.072.
                if (maxY - minY < 1) {
                    float f = median * 0.3f;
                    maxY = maxY + f;
                    minY -= f;
                    if (minY > 0)
                        minY = minY;
                    else
                        minY = 0;
                }
                break;
            case PR:
                if (maxY - minY < 1000) {
                    maxY = median + 500;
                    minY = median - 500;
                }
                minY = 0;
        }
        //不是CH2O类型时，将范围数据按10取整
        if (dataType != DATA_TYPE.CH2O) {
            if (minY < 0) {
                minY = (((int) minY) / 10 * 10 - 10);
            } else {
                minY = (((int) minY) / 10 * 10);
            }
            if (maxY > 0) {
                maxY = (((int) maxY) / 10 * 10 + 10);
            } else {
                maxY = (((int) maxY) / 10 * 10);
            }
        }

    }

    /**
     * With no records it only shows a toast. Otherwise it captures the window before starting the
     * dialog, so the image is this chart screen. Text, title and two appdata image paths go to
     * ShareDialogActivity as Gson JSON in the "share_data" extra.
     */
    private void share() {
        if (historyData.size() == 0) {
            showToast("没有数据,无法分享");
        } else {
            captureScreen();
            String shareContent = "我正在使用“空气果”检测" + enterPrefix + typeLabel + ResUtil.getString(R.string.share_content_url);
            ShareData shareData = new ShareData();
            shareData.mContent = shareContent;
            shareData.mTitle = ResUtil.getString(R.string.share_title);
            shareData.mUrl = "";
            shareData.mImagePath = SDCardUtil.getSdCardPath() + "/appdata/picture_to_share_history.jpg";
            shareData.mImageShrinkPath = SDCardUtil.getSdCardPath() + "/appdata/picture_to_share_history_shrink.jpg";
            Intent shareIntent = new Intent(HistoryDataChartActivity.this, ShareDialogActivity.class);
            shareIntent.putExtra("share_data", new Gson().toJson(shareData));
            startActivity(shareIntent);
        }
    }

    /**
     * destroyDrawingCache before the rebuild drops the bitmap from an earlier capture, so the
     * image matches the current panel. The new bitmap is stored in drawingCache before
     * ShareBitmapTask is started with this activity.
     */
    private void captureScreen() {
        decorView = HistoryDataChartActivity.this.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        drawingCache = decorView.getDrawingCache(true);
        new ShareBitmapTask(HistoryDataChartActivity.this).execute();
    }
}
