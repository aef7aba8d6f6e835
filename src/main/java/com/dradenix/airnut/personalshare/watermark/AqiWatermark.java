/*
 * Watermark that shows the current AQI of the city list entry at Gl.getCurrentCityIndex(). The
 * number and its level description are put into an inflated layout, which is measured, laid out
 * and captured as its drawing cache. Null is returned when the city list is null or empty, the
 * entry is null, or the AQI info or its detail is missing.
 */
package com.dradenix.airnut.personalshare.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.view.AqiTextView;

import java.util.List;

public class AqiWatermark extends AbstractWatermark {
    public AqiWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AqiWatermark(Context context) {
        super(context);
    }

    public AqiWatermark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createWatermarkBitmap() {
        // Each guard returns null, which becomes the watermark bitmap passed to
        // setWatermarkBitmap.
        List<CityInfo> cityLis = CityManager.getInstance().getCityList();
        if (cityLis == null || cityLis.isEmpty()) {
            return null;
        }
        CityInfo cityInfo = cityLis.get(Gl.getCurrentCityIndex());
        if (cityInfo == null) {
            return null;
        }
        // Only the detail part of the AQI info is read here; hourly forecasts are not needed.
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityInfo.getCityId());
        if (aqiInfo == null || aqiInfo.detail == null) {
            return null;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_share_watermark_aqi, null);
        TextView aqiValueView = (TextView) rootView.findViewById(R.id.aqi_value);
        AqiTextView aqiDescView = (AqiTextView) rootView.findViewById(R.id.aqi_desc);
        // The value is shown as plain digits, while AqiTextView works out the level text from the
        // same number.
        aqiValueView.setText(String.valueOf(aqiInfo.detail.aqi));
        aqiDescView.setAqiLevel(aqiInfo.detail.aqi);
        // Mode 0 is UNSPECIFIED, so the layout is measured at its natural size. The view is never
        // attached to a window, so measure and layout have to run before the cache can be built.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(false);
        return rootView.getDrawingCache();
    }
}
