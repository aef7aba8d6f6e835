/*
 * Receives the rank screenshot result. On success it shares using a color chosen from the city's
 * AQI value, along with the city id; otherwise it posts share_failed to the handler. Both paths
 * clear shareClicked first and then hide the overlay on the UI thread.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ShareUtil;

class AqiRankScreenShotListener implements ShareUtil.ScreenShotListener {
    final AqiRankActivity activity;

    AqiRankScreenShotListener(AqiRankActivity activity) {
        this.activity = activity;
    }

    public void onScreenShotResult(boolean success) {
        this.activity.shareClicked = false;
        if (success) {
            ShareUtil.share(this.activity, ResUtil.getColor(AqiValueProvider.getAqiColorRes(this.activity.aqiInfo.detail.aqi)), this.activity.cityId);
        } else {
            this.activity.handler.sendEmptyMessage(R.string.share_failed);
        }
        this.activity.runOnUiThread(new AqiRankShareHideRunnable(this));
    }
}
