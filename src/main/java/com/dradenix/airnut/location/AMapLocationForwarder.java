/*
 * One-shot bridge between an AMapLocationClient and an AMapLocationResultListener. The first
 * location callback stops and destroys the client it was built with, then hands the location on.
 */
package com.dradenix.airnut.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 转接器：收到定位结果后停止并销毁定位客户端，再把结果交给 AMapLocationResultListener
 */
class AMapLocationForwarder implements AMapLocationListener {
    final AMapLocationManager manager;
    final AMapLocationClient client;
    final AMapLocationResultListener listener;

    AMapLocationForwarder(AMapLocationManager manager, AMapLocationClient client, AMapLocationResultListener listener) {
        this.manager = manager;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Teardown runs before delivery, and any exception it throws is only logged, so the result
        // still reaches the listener.
        try {
            client.stopLocation();
            client.onDestroy();
        } catch (Exception e) {
            MojiLog.warn(this, e);
        }
        // A null listener is accepted: the client is then still torn down and the result is
        // dropped.
        if (listener != null)
            listener.onLocationResult(location);
    }
}
