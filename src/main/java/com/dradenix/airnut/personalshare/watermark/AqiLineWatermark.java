/*
 * Watermark that renders a short AQI line chart for the city list entry at
 * Gl.getCurrentCityIndex(). From the hourly forecasts it takes the entry for the current weekday
 * and hour, plus the lowest and highest of the next 12 entries in time order. The average of these
 * entries is added at both ends. The list is passed to an AqiLineView inside an inflated layout,
 * and that layout is measured, laid out and returned as its drawing cache. Null is returned when
 * there is no city, no AQI info or no hourly forecasts.
 */
package com.dradenix.airnut.personalshare.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.data.AqiInfo.ForecastsBean;
import com.dradenix.airnut.view.AqiLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AqiLineWatermark extends AbstractWatermark {
    public AqiLineWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AqiLineWatermark(Context context) {
        super(context);
    }

    public AqiLineWatermark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createWatermarkBitmap() {
        ForecastsBean temp;
        int i;
        List<CityInfo> cityLis = CityManager.getInstance().getCityList();
        if (cityLis == null || cityLis.isEmpty()) {
            return null;
        }
        CityInfo cityInfo = cityLis.get(Gl.getCurrentCityIndex());
        if (cityInfo == null) {
            return null;
        }
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityInfo.getCityId());
        if (aqiInfo == null || aqiInfo.hour_forecasts == null) {
            return null;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_share_watermark_aqi_line, null);
        AqiLineView aqiLineView = (AqiLineView) rootView.findViewById(R.id.aqi_line_view);
        Calendar rightNow = Calendar.getInstance();
        Calendar temp2 = Calendar.getInstance();
        ForecastsBean maxForeCast = null;
        ForecastsBean minForeCast2 = null;
        List<ForecastsBean> rawForecasts = new ArrayList();
        boolean gotNow = false;
        int tick = 0;
        // take the forecast for the current hour, then the min and max of the following 12 hours
        for (ForecastsBean aqi : aqiInfo.hour_forecasts) {
            temp2.setTimeInMillis(aqi.forecast_time);
            // Calendar fields 7 and 11 are DAY_OF_WEEK and HOUR_OF_DAY. A forecast for Tuesday
            // 14:xx matches on a Tuesday at 14:xx in any week, and every such matching entry is
            // added.
            if (rightNow.get(7) == temp2.get(7) && rightNow.get(11) == temp2.get(11)) {
                gotNow = true;
                rawForecasts.add(aqi);
            } else if (gotNow) {
                // tick counts entries after the current hour, so the minimum and maximum come from
                // at most 12 of them, and entries before the first match are skipped.
                if (tick >= 12) {
                    break;
                }
                tick++;
                if (minForeCast2 == null) {
                    minForeCast2 = aqi;
                } else if (aqi.getAqi() < minForeCast2.getAqi()) {
                    minForeCast2 = aqi;
                }
                if (maxForeCast == null) {
                    maxForeCast = aqi;
                } else if (aqi.getAqi() > maxForeCast.getAqi()) {
                    maxForeCast = aqi;
                }
            }
        }
        // The minimum and maximum are set together, so maxForeCast is non-null whenever
        // minForeCast2 is.
        if (minForeCast2 != null) {
            // The earlier one goes first, so a minimum at 14:00 and a maximum at 18:00 give [now,
            // min, max]. When both are the same entry, it is added twice.
            if (minForeCast2.forecast_time < maxForeCast.forecast_time) {
                rawForecasts.add(minForeCast2);
                rawForecasts.add(maxForeCast);
            } else {
                rawForecasts.add(maxForeCast);
                rawForecasts.add(minForeCast2);
            }
        }
        int sum = 0;
        for (i = 0; i < rawForecasts.size(); i++) {
            sum += rawForecasts.get(i).getAqi();
        }
        // Example: values 80, 60 and 120 sum to 260, giving 86 after truncation. With no match the
        // list is empty, 0f / 0f is NaN, and the cast turns it into 0.
        int average = (int) (((float) sum) / ((float) rawForecasts.size()));
        temp = new ForecastsBean();
        temp.value = average;
        // The same average entry, with only its value set, is put at both ends, so the line starts
        // and ends at the average.
        rawForecasts.add(0, temp);
        rawForecasts.add(temp);
        aqiLineView.setData(rawForecasts);
        // Mode 0 is UNSPECIFIED, so the detached layout takes its natural size before it is laid
        // out and cached.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(false);
        return rootView.getDrawingCache();
    }
}
