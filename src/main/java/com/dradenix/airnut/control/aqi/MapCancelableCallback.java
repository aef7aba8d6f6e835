package com.dradenix.airnut.control.aqi;

import com.amap.api.maps.AMap;

/**
 * Both callbacks are empty, so a camera animation that finishes or is cancelled sets off nothing
 * further.
 */
class MapCancelableCallback implements AMap.CancelableCallback {

    final AqiMapViewControl control;

    MapCancelableCallback(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
