/*
 * Callback that receives the single AMap location result of a request.
 */
package com.dradenix.airnut.location;

import com.amap.api.location.AMapLocation;

public interface AMapLocationResultListener {
    /**
     * 定位
     */
    void onLocationResult(AMapLocation location);
}
