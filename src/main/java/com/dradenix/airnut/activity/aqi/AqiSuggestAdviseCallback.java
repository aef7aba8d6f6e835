/*
 * Passes an advice response to the suggest activity's updateAdvise. On failure it prints the error
 * and hides the loading layout (8 is View.GONE); the success path leaves that layout to
 * updateAdvise.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.net.AQIAdviseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AqiSuggestAdviseCallback implements RequestCallback {
    final AqiSuggestLocationListener listener;

    AqiSuggestAdviseCallback(AqiSuggestLocationListener listener) {
        this.listener = listener;
    }

    public void onRequestSucceed(Object object) {
        onAdviseResp((AQIAdviseResp) object);
    }

    public void onAdviseResp(AQIAdviseResp resp) {
        this.listener.activity.updateAdvise(resp);
    }

    public void onRequestErr(Throwable error) {
        error.printStackTrace();
        this.listener.activity.loadingLayout.setVisibility(8);
    }
}
