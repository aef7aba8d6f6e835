/*
 * The constructor stacks two scrollers in a vertical LinearLayout. The first is a plain
 * HorizontalScrollView around dayRow, sized to its content. The second is a
 * Day15Hour24HorizontalScrollView around a Today24HourView, which takes the remaining height
 * through weight 1. setData rebuilds the day columns on every call and hands the hourly data to
 * the chart. Scroll offsets reach the chart through ScrollForwarder, and the chart's scroll
 * requests come back through onScrollTo; the two scrollers are not linked, so the day row scrolls
 * on its own.
 */
package com.dradenix.airnut.view.day15hour24;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.day15hour24.ForecastDayList;
import com.dradenix.airnut.net.data.day15hour24.ForecastHourList;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A city's forecast: a row of days (date, weather, high and low, AQI), six to a screen width and
 * scrolled sideways, above the hour-by-hour chart inside its own horizontal scroller. The chart
 * hears every scroll so its selection follows the finger, and once drawn it scrolls itself to the
 * current hour.
 */
public class Days15Hour24View extends FrameLayout implements Today24HourView.Hour24ViewListener {
    private final Day15Hour24HorizontalScrollView scrollView;
    private final Today24HourView hourView;
    private final LinearLayout dayRow;

    public Days15Hour24View(Context context) {
        this(context, null);
    }

    public Days15Hour24View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Days15Hour24View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView dayScroll = new HorizontalScrollView(context);
        dayScroll.setHorizontalScrollBarEnabled(false);
        dayRow = new LinearLayout(context);
        dayRow.setOrientation(LinearLayout.HORIZONTAL);
        dayScroll.addView(dayRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(dayScroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView = new Day15Hour24HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        hourView = new Today24HourView(context);
        scrollView.addView(hourView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the hour scroller whatever height the day row leaves
        // inside this view.
        content.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setOnScrollListener(new ScrollForwarder());
        hourView.setListener(this);
    }

    /**
     * Shows one column per forecast day and the hourly forecast with sunrise and sunset marked in
     * it; dates and times are in the given GMT offset (8 for China). The city id is not used.
     */
    public void setData(List<ForecastDayList.ForecastDay> days, ForecastHourList hours, long sunrise, long sunset,
                        int timezone, int cityId) {
        showDays(days, timezone);
        hourView.setForecast(hours, sunrise, sunset, timezone);
    }

    private void showDays(List<ForecastDayList.ForecastDay> days, int timezone) {
        // Old columns are removed first, so a null list leaves an empty row instead of the
        // previous days.
        dayRow.removeAllViews();
        if (days == null) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", getResources().getConfiguration().locale);
        // This builds an ID such as GMT+8 or GMT-5. A negative offset already carries its minus
        // sign, so only non-negative ones get a '+'; 0 becomes GMT+0.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + (timezone < 0 ? "" : "+") + timezone));
        // Each column is a sixth of the screen width, so six days fill one screen and the rest
        // must be scrolled to. For example, 1080 px gives 180 px columns, and 15 days make a 2700
        // px row.
        int width = UiUtil.getScreenWidth() / 6;
        for (ForecastDayList.ForecastDay day : days) {
            TextView column = new TextView(getContext());
            column.setGravity(Gravity.CENTER);
            column.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            column.setTextColor(getResources().getColor(R.color.aqi_text_dark));
            // Each column has four lines: the date as MM/dd, the day's condition, high°/low°, and
            // the AQI number with its level text. mPredictDate is passed to new Date, so it is
            // read as epoch milliseconds.
            column.setText(dateFormat.format(new Date(day.mPredictDate)) + "\n" + day.mConditionDay + "\n"
                    + day.mTemperatureHigh + "°/" + day.mTemperatureLow + "°\n" + day.mAqiValue + " "
                    + AqiValueProvider.getAqiLevelText(day.mAqiValue));
            dayRow.addView(column, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onScrollTo(float scrollX, float scrollY) {
        // The chart calls this, and its offsets are truncated to whole pixels before the animated
        // scroll.
        scrollView.smoothScrollTo((int) scrollX, (int) scrollY);
    }

    @Override
    public void onTemperatureRange(String maxTemp, String minTemp) {
    }

    private class ScrollForwarder implements Day15Hour24HorizontalScrollView.OnScrollListener {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Every offset change reaches the chart, whether it came from touch or from a
            // smoothScrollTo made through onScrollTo.
            hourView.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void onScrollStateChanged(boolean isUserAction) {
        }
    }
}
