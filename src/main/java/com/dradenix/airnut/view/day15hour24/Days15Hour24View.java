package com.dradenix.airnut.view.day15hour24;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.airnut.net.data.day15hour24.ForecastDayList;
import com.dradenix.airnut.net.data.day15hour24.ForecastHourList;

import java.util.List;

/**
 * The hour-by-hour forecast chart of a city inside its own horizontal scroller. The chart hears
 * every scroll so its selection follows the finger, and once drawn it scrolls itself to the
 * current hour.
 */
public class Days15Hour24View extends FrameLayout implements Today24HourView.Hour24ViewListener {
    private final Day15Hour24HorizontalScrollView scrollView;
    private final Today24HourView hourView;

    public Days15Hour24View(Context context) {
        this(context, null);
    }

    public Days15Hour24View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Days15Hour24View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollView = new Day15Hour24HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        hourView = new Today24HourView(context);
        scrollView.addView(hourView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.setOnScrollListener(new ScrollForwarder());
        hourView.setListener(this);
    }

    /**
     * Shows the hourly forecast with sunrise and sunset marked in it; times are in the given
     * GMT offset (8 for China). The day list and city id are taken for the 15-day part, which this
     * version does not draw.
     */
    public void setData(List<ForecastDayList.ForecastDay> days, ForecastHourList hours, long sunrise, long sunset,
                        int timezone, int cityId) {
        hourView.setForecast(hours, sunrise, sunset, timezone);
    }

    @Override
    public void onScrollTo(float scrollX, float scrollY) {
        scrollView.smoothScrollTo((int) scrollX, (int) scrollY);
    }

    @Override
    public void onTemperatureRange(String maxTemp, String minTemp) {
    }

    private class ScrollForwarder implements Day15Hour24HorizontalScrollView.OnScrollListener {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            hourView.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void onScrollStateChanged(boolean isUserAction) {
        }
    }
}
