/*
 * Passes a location fix on to the fragment's server lookup. A null result shows a location-failure
 * toast, error code 0 forwards to sendServerLocation, and any other error code does nothing.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.R;
import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.location.AMapLocationResultListener;

class AqiLocationListener implements AMapLocationResultListener {
    final AqiMainFragment fragment;

    AqiLocationListener(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(AMapLocation result) {
        if (result == null) {
            fragment.showErrorWithToast(R.string.location_failed_toast);
        } else if (result.getErrorCode() == 0) {
            fragment.sendServerLocation(result);
        }
    }
}
