/*
 * Handles the server lookup made from an AMap fix. An ok response stores the returned city id and
 * the fix's coordinates on ConfigNutLocationActivity. The next button is then enabled.
 */
package com.dradenix.airnut.activity.plus;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.net.data.ServerLocationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class ServerLocationCallback implements RequestCallback {
    final ConfigNutLocationActivity activity;
    final AMapLocation location;

    ServerLocationCallback(ConfigNutLocationActivity activity, AMapLocation location) {
        this.activity = activity;
        this.location = location;
    }

    public void handleLocationResult(ServerLocationResp resp) {
        // The city id and coordinates are stored only for a non-null ok response; otherwise they
        // keep their earlier values.
        if (resp != null && resp.ok()) {
            activity.cityId = resp.result.city_id;
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
        }
        // The next button is enabled even when the response is null or not ok.
        activity.updateButtonState(activity.nextButton, true);
    }

    /**
     * On a request error the failure is only logged, and the next button stays as it was.
     */
    public void onRequestErr(Throwable throwable) {
        MojiLog.error(ConfigNutLocationActivity.TAG, throwable);
    }

    public void onRequestSucceed(Object obj) {
        handleLocationResult((ServerLocationResp) obj);
    }
}
