/*
 * Stores a successful map location fix on the feedback activity; a null result or one with a
 * nonzero error code is dropped, and the previous location stays.
 */
package com.dradenix.airnut.activity.owner;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.location.AMapLocationResultListener;

class FeedbackLocationListener implements AMapLocationResultListener {

    final FeedbackMsgActivity activity;

    FeedbackLocationListener(FeedbackMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(AMapLocation result) {
        if (result != null && result.getErrorCode() == 0) {
            activity.location = result;
        }
    }

}
