// Stand-in for AMap's location listener (com.amap.api.location). It serves both SDK generations the
// app uses: AMapLocationClient calls onLocationChanged(AMapLocation); the older
// LocationManagerProxy listener is also a platform LocationListener.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    /** A plain platform fix is handed on as an AMapLocation. */
    @Override
    default void onLocationChanged(Location location) {
        onLocationChanged(location instanceof AMapLocation ? (AMapLocation) location : new AMapLocation(location));
    }
}
