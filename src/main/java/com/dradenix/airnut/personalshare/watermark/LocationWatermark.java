/*
 * Watermark that shows the name of the city list entry at Gl.getCurrentCityIndex(). It inflates a
 * layout, sets the city name, and returns the measured and laid-out view's drawing cache. Null is
 * returned when the city list is null or empty or the selected entry is null.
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

import java.util.List;

public class LocationWatermark extends AbstractWatermark {
    public LocationWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationWatermark(Context context) {
        super(context);
    }

    public LocationWatermark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createWatermarkBitmap() {
        // A null or empty city list gives no bitmap.
        List<CityInfo> cityLis = CityManager.getInstance().getCityList();
        if (cityLis == null || cityLis.isEmpty()) {
            return null;
        }
        // The index is used as it stands, with no range check.
        CityInfo cityInfo = cityLis.get(Gl.getCurrentCityIndex());
        if (cityInfo == null) {
            return null;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_share_watermark_location, null);
        ((TextView) rootView.findViewById(R.id.tv_city_name)).setText(cityInfo.mCityName);
        // The view has no parent, so it is measured with UNSPECIFIED specs and laid out at that
        // size; buildDrawingCache needs this size to produce a bitmap of the right dimensions.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(false);
        return rootView.getDrawingCache();
    }
}
