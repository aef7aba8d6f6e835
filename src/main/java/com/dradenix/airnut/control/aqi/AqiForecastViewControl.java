/*
 * Binds the day forecasts of an AqiInfo to an AqiForecastView found in its layout, and lets
 * callers show or hide the whole view.
 */
package com.dradenix.airnut.control.aqi;

import android.content.Context;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.view.AqiForecastView;
import com.dradenix.viewcontrol.MJViewControl;

public class AqiForecastViewControl extends MJViewControl<AqiInfo> {
    private AqiForecastView forecastView;

    public AqiForecastViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aqi_forecast_view;
    }

    @Override
    protected void onViewCreated(View view) {
        forecastView = (AqiForecastView) view.findViewById(R.id.world_view_forecast);

    }

    @Override
    protected void onDataChanged(AqiInfo aqiInfo) {
        forecastView.setData(aqiInfo.day_forecasts);
    }


    public void toggleVisibility(){
        // INVISIBLE counts as not visible, so toggling from it makes the view VISIBLE; otherwise
        // the view switches between VISIBLE and GONE.
        if(getView().getVisibility() == View.VISIBLE){
            getView().setVisibility(View.GONE);
        }else{
            getView().setVisibility(View.VISIBLE);
        }
    }
}
