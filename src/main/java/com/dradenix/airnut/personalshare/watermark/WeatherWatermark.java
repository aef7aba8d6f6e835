/*
 * Watermark that shows current weather for the city list entry at Gl.getCurrentCityIndex(): the
 * condition text, the temperature with a degree sign, and an icon chosen from the condition code
 * and day or night. These are set on an inflated layout, which is measured, laid out and returned
 * as its drawing cache. Null is returned when the city list is null or empty, the entry is null,
 * or there is no AQI info.
 */
package com.dradenix.airnut.personalshare.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.WeatherUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.List;

public class WeatherWatermark extends AbstractWatermark {
    private static final String TAG = WeatherWatermark.class.getSimpleName();

    public WeatherWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherWatermark(Context context) {
        super(context);
    }

    public WeatherWatermark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createWatermarkBitmap() {
        List<CityInfo> cityLis = CityManager.getInstance().getCityList();
        if (cityLis == null || cityLis.isEmpty()) {
            return null;
        }
        CityInfo cityInfo = cityLis.get(Gl.getCurrentCityIndex());
        if (cityInfo == null) {
            return null;
        }
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityInfo.getCityId());
        // Only the AQI info object itself is checked; its condition is read directly below.
        if (aqiInfo == null) {
            return null;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_share_watermark_weather, null);
        TextView temperatureView = (TextView) rootView.findViewById(R.id.temperature);
        TextView weather_desdc = (TextView) rootView.findViewById(R.id.weather_desdc);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.weatherState);
        // TextUtils.isEmpty is true for both null and empty text, so either case shows "NA".
        weather_desdc.setText(TextUtils.isEmpty(aqiInfo.condition.condition_desc) ? "NA" : aqiInfo.condition.condition_desc);
        // The temperature is joined with a degree sign, so 21 shows as 21°.
        temperatureView.setText(aqiInfo.condition.temperature + "°");
        // The same condition code can map to a different icon depending on whether aqiInfo.isDay()
        // is true.
        imageView.setImageResource(WeatherUtil.getWeatherIconAlt(aqiInfo.condition.icon, aqiInfo.isDay()));
        // Measure and layout give the detached view its natural size before the cache is built.
        try {
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        } catch (NullPointerException e) {
            MojiLog.error(TAG, "getWatermarkBitmap ", e);
        }
        // The drawing cache is built without high quality; its bitmap is returned and installed by
        // the AbstractWatermark constructor.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(false);
        return rootView.getDrawingCache();
    }
}
