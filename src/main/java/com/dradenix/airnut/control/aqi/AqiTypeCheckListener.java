/*
 * Turns a pollutant radio button choice into the index type the map view control shows, and moves
 * its rank arrow to match. The positions run from 1 to 7 in this order: AQI, PM2.5, PM10, SO2,
 * NO2, O3, CO. That order differs from the order in the class comment.
 */
package com.dradenix.airnut.control.aqi;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.AqiValueProvider;

/**
 * PM2.5	PM10	O3	CO	NO2	SO2	AQI
 */
class AqiTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AqiMapViewControl control;

    AqiTypeCheckListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
        // An id not listed here leaves both the type and the arrow position unchanged.
        switch (checkedId) {
            case R.id.aqi_map_rb_aqi:
                control.setIndexType(AqiValueProvider.TYPE.AQI);
                control.rankArrowView.setPosition(1);
                break;
            case R.id.aqi_map_rb_pm25:
                control.setIndexType(AqiValueProvider.TYPE.PM25);
                control.rankArrowView.setPosition(2);
                break;
            case R.id.aqi_map_rb_pm10:
                control.setIndexType(AqiValueProvider.TYPE.PM10);
                control.rankArrowView.setPosition(3);
                break;
            case R.id.aqi_map_rb_so2:
                control.setIndexType(AqiValueProvider.TYPE.SO2);
                control.rankArrowView.setPosition(4);
                break;
            case R.id.aqi_map_rb_no2:
                control.setIndexType(AqiValueProvider.TYPE.NO2);
                control.rankArrowView.setPosition(5);
                break;
            case R.id.aqi_map_rb_o3:
                control.setIndexType(AqiValueProvider.TYPE.O3);
                control.rankArrowView.setPosition(6);
                break;
            case R.id.aqi_map_rb_co:
                control.setIndexType(AqiValueProvider.TYPE.CO);
                control.rankArrowView.setPosition(7);
                break;
            default:
                break;
        }
    }
}
