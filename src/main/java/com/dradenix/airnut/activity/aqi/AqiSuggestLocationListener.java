/*
 * Turns a location fix into an advice request for the suggest activity's city at that latitude and
 * longitude.
 */
package com.dradenix.airnut.activity.aqi;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.AQIAdviseRequest;

class AqiSuggestLocationListener implements AMapLocationResultListener {
    final AQISuggestActivity activity;

    AqiSuggestLocationListener(AQISuggestActivity activity) {
        this.activity = activity;
    }

    public void onLocationResult(AMapLocation mapLocation) {
        // An AMap error code of 0 means the fix succeeded. A null or failed fix sends no request
        // and leaves the loading layout as it is.
        if (mapLocation != null && mapLocation.getErrorCode() == 0) {
            new AQIAdviseRequest(this.activity.aqiInfo.city_id, mapLocation.getLatitude(), mapLocation.getLongitude(), 11.0d, new AqiSuggestAdviseCallback(this)).doRequest();
        }
    }
}
