/*
 * Receives the AQI result of the request started in WeatherAlertActivity.applyStatusBar. When the
 * response is ok, it caches the result under the activity's city id, posts it on the EventBus,
 * hides the activity's content overlay and rebuilds the alert pager from that cache. A network
 * error or a null response shows the connection-failed tip.
 */
package com.dradenix.airnut.activity.alert;

import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.eventbus.AqiInfoUpdateEvent;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class AqiInfoCallback implements RequestCallback {

    final WeatherAlertActivity activity;

    AqiInfoCallback(WeatherAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed( Object responseObject) {
        // The cast assumes the request delivers an AqiInfo; any other type throws
        // ClassCastException.
        handleAqiInfo( (AqiInfo) responseObject);
    }

    public void handleAqiInfo(AqiInfo aqiInfo) {
        if (null != aqiInfo) {
            if (aqiInfo.ok()) {
                aqiInfo.update_time = System.currentTimeMillis();
                aqiInfo.client_city_id = activity.cityId;
                MojiLog.debug(WeatherAlertActivity.TAG, "onRequestSucceed " + aqiInfo.toString());

                // This is saved under the activity's cityId, not the real id used for the request,
                // because loadAlertList reads the cache by cityId. The save must therefore come
                // before loadAlertList below.
                AqiInfoProvider.getInstance().saveAqiInfo(activity.cityId, aqiInfo);
                // 成功则发送事件
                EventBus.getDefault().post(new AqiInfoUpdateEvent(aqiInfo));
                activity.contentLayout.setVisibility(View.GONE);
                activity.loadAlertList();
                activity.pagerAdapter = new WeatherAlertPagerAdapter(activity, activity.alertList);
                activity.viewPager.setAdapter(activity.pagerAdapter);
                activity.buildIndicator();
            }
        } else {
            activity.showTip(R.string.generic_connection_failed_hint);
        }
    }

    @Override
    public void onRequestErr( Throwable throwable) {
        activity.showTip(R.string.generic_connection_failed_hint);
    }
}
