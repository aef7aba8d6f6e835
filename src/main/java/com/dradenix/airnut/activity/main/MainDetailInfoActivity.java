/*
 * Shows the history of one indoor reading of a station as a line chart, together with that
 * reading's value, level and description. The Intent extras are read in initTitleBar;
 * initAfterPermission sets the title and sends HistoryInDataRequest with DetailHistoryCallback.
 * The selected DETAIL_INFO_TYPE decides which field of each HistoryHouseData record getDetectItem
 * returns, for the latest record, for each chart point and for a tapped point. Selecting a point
 * on the chart looks up historyList by the point's x index.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.enumdata.DETAIL_INFO_TYPE;
import com.dradenix.airnut.net.HistoryInDataRequest;
import com.dradenix.airnut.net.data.DetectItem;
import com.dradenix.airnut.net.data.HistoryHouseData;
import com.dradenix.airnut.net.entity.HistoryHouseDataResp;
import com.dradenix.airnut.util.MojiDateUtil;
import com.dradenix.airnut.util.ResUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnChartValueSelectedListener {
    /**
     * Read in onValueSelected, where the chart's x index is used as a position in this list.
     */
    List<HistoryHouseData> historyList;
    private ImageView backButton;
    private ImageView rightButton;
    private TextView titleText;
    private TextView valueText;
    private TextView typeLabel;
    private TextView levelText;
    private TextView descText;
    private LineChart chart;

    /**
     * Replaced by the "enter_id" extra in readIntentExtras, which is null when the extra is
     * missing.
     */
    private String enterId = "0";
    private long stationId;
    /**
     * Set to the type's ordinal plus one, or to 1 when no type was passed, and sent with the
     * history request.
     */
    private int typeIndex = 1;
    private DETAIL_INFO_TYPE infoType;
    /**
     * queryKey and rangeParam are sent in the history request unchanged.
     */
    private String queryKey = null;
    private String rangeParam = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout set here is where findViewById in initViews searches.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_main_detail);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        rightButton = (ImageView) findViewById(R.id.action_type_btn);
        titleText = (TextView) findViewById(R.id.detail_title);
        valueText = (TextView) findViewById(R.id.detail_value);
        typeLabel = (TextView) findViewById(R.id.type_label);
        levelText = (TextView) findViewById(R.id.detail_desc_level);
        descText = (TextView) findViewById(R.id.detail_desc);
        setupChart();
    }

    /**
     * Touch, drag, pinch zoom and highlight-per-drag are enabled. The right axis and legend are
     * hidden, and both axes animate for 2000 ms.
     */
    private void setupChart() {
        chart = (LineChart) findViewById(R.id.home_chart);
        chart.setOnChartValueSelectedListener(this);
        chart.setDescription("");
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ResUtil.getColor(R.color.text_white));
        xAxis.setTextSize(12.0f);
        xAxis.setAdjustXLabels(true);
        xAxis.setSpaceBetweenLabels(10);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setYOffset(20f);

        YAxis leftAxis;
        leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        // Six labels are requested, but the count is not forced.
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(2f);
        leftAxis.setGridColor(ResUtil.getColor(R.color.home_blue_color));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(ResUtil.getColor(R.color.text_white));
        leftAxis.setTextSize(12f);

        // configureAxes runs before the offsets and zero-line styling are applied.
        configureAxes(leftAxis, xAxis);
        leftAxis.setXOffset(0f);
        leftAxis.setYOffset(-10f);
        leftAxis.setZeroLineColor(ResUtil.getColor(R.color.home_blue_color));
        leftAxis.setZeroLineWidth(2f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * 按数据类型设置坐标轴，CH2O等其他类型不做设置
     */
    private void configureAxes(YAxis leftAxis, XAxis xAxis) {
        if (infoType == null) {
            return;
        }
        switch (infoType) {
            case CO2:
            case PM25:
            case HUMITY:
                leftAxis.setAxisMinValue(0f);
                break;
            case TEMP:
                break;
            default:
                return;
        }
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(ResUtil.getColor(R.color.home_blue_color));
        xAxis.setAxisLineWidth(2f);
    }

    /**
     * X labels come from each record's dt, read as epoch milliseconds; a value that cannot be
     * parsed falls back to the current time. Y values come from the selected item's v; a failed
     * parse, or any other exception while reading it, gives 0. Each entry uses its record index i,
     * which matches the label at the same index.
     */
    void showHistoryChart(HistoryHouseDataResp resp) {
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < resp.is.size(); i++) {
            HistoryHouseData data = resp.is.get(i);
            long time = System.currentTimeMillis();
            try {
                time = Long.parseLong(data.dt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xVals.add(MojiDateUtil.TIME_FORMAT.format(new Date(time)));
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < resp.is.size(); i++) {
            DetectItem detectItem = getDetectItem(resp.is.get(i));
            float val = 0f;
            try {
                val = Float.parseFloat(detectItem.v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            yVals.add(new Entry(val, i));
        }

        // The line is drawn as a cubic curve with no point circles and no value text, and it is
        // filled through DetailFillFormatter.
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setCircleRadius(4f);
        set1.setCircleColor(Color.WHITE);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.WHITE);
        set1.setFillColor(Color.WHITE);
        set1.setFillAlpha(100);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setFillFormatter(new DetailFillFormatter(this));
        LineData data = new LineData(xVals, set1);
        data.setValueTypeface(Typeface.DEFAULT);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        chart.setData(data);
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        readIntentExtras();
    }

    /**
     * A missing station-id extra (-1) or any value of 0 or less falls back to the account's
     * current station.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        infoType = (DETAIL_INFO_TYPE) intent.getSerializableExtra("enum_type");
        stationId = intent.getLongExtra("station-id", -1L);
        if (stationId <= 0) {
            stationId = AccountKeeper.getInstance().getCurrentStationId();
        }
        enterId = intent.getStringExtra("enter_id");
        typeIndex = infoType == null ? 1 : infoType.ordinal() + 1;
    }

    private void showTypeTitle(DETAIL_INFO_TYPE infoType) {
        if (infoType == null) {
            titleText.setText(R.string.ins_hum);
            return;
        }
        switch (infoType) {
            case CO2:
                titleText.setText(ResUtil.getString(R.string.main_oneword) + ResUtil.getString(R.string.co2));
                break;
            case PM25:
                titleText.setText(ResUtil.getString(R.string.main_oneword)+ ResUtil.getString(R.string.pm25));
                break;
            case HUMITY:
                titleText.setText(ResUtil.getString(R.string.main_oneword) + ResUtil.getString(R.string.hum));
                break;
            case TEMP:
                titleText.setText(ResUtil.getString(R.string.main_oneword) + ResUtil.getString(R.string.ins_hum));
                break;
            case CH2O:
                titleText.setText(ResUtil.getString(R.string.main_oneword) + ResUtil.getString(R.string.ch2o));
                break;
            default:
                // nothing else
        }
    }

    @Override
    protected void initAfterPermission() {
        showTypeTitle(infoType);
        requestHistoryData();
    }

    /**
     * The account id, session, station, entry id and type index identify the series to fetch;
     * DetailHistoryCallback receives the response.
     */
    private void requestHistoryData() {
        new HistoryInDataRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(),
                stationId, enterId, typeIndex, "288", queryKey, rangeParam,
                new DetailHistoryCallback(this)).doRequest();
    }

    /**
     * The last record is taken as the latest reading. Nothing is shown, including the chart, when
     * there is no type or the record has no item for that type.
     */
    private void showLatestData(HistoryHouseDataResp resp) {
        HistoryHouseData data = resp.is.get(resp.is.size() - 1);
        if (infoType == null) {
            return;
        }
        DetectItem detectItem = getDetectItem(data);
        if (detectItem != null) {
            valueText.setText(detectItem.v);
            levelText.setText(detectItem.lv);
            descText.setText(data.desc);
            showHistoryChart(resp);
        }
    }

    /**
     * Each call also sets typeLabel, so the label is set again for every record that is read. CH2O
     * and other unlisted types return null.
     */
    private DetectItem getDetectItem(HistoryHouseData data) {
        DetectItem detectItem = null;
        switch (infoType) {
            case CO2:
                detectItem = data.co2;
                typeLabel.setText(R.string.co2);
                break;
            case PM25:
                detectItem = data.pm;
                typeLabel.setText(R.string.pm25);
                break;
            case HUMITY:
                detectItem = data.hu;
                typeLabel.setText(R.string.hum);
                break;
            case TEMP:
                detectItem = data.tp;
                typeLabel.setText(R.string.ins_hum);
                break;
            default:
                // nothing else
        }
        return detectItem;
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the right button has no action.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(rightButton)) {

        }
    }

    /**
     * e.getXIndex() is the record index given to each Entry in showHistoryChart, so it selects the
     * matching record.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        HistoryHouseData data = historyList.get(e.getXIndex());
        DetectItem detectItem = getDetectItem(data);
        if (detectItem != null) {
            valueText.setText(detectItem.v);
            levelText.setText(detectItem.lv);
            descText.setText(data.desc);
        }
    }

    @Override
    public void onNothingSelected() {

    }
}
