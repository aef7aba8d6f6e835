/*
 * Handles the reply to a detect request for one task. On success, the reply's timestamp is stored
 * as the request id of each pending detect whose station id matches the reply's id. On a failed
 * reply or a request error, the same task is sent again through the activity's detectNow after 500
 * ms.
 */
package com.dradenix.airnut.activity.info;

import android.os.Handler;

import com.dradenix.airnut.net.entity.DetectResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class DetectResponseCallback implements RequestCallback {

    final Airnut2DectActivity activity;
    final Airnut2DectActivity.DetectTask detectItem;

    DetectResponseCallback(Airnut2DectActivity activity, Airnut2DectActivity.DetectTask detectItem) {
        this.activity = activity;
        this.detectItem = detectItem;
    }

    @Override
    public void onRequestSucceed(final Object result) {
        handleDetectResponse((DetectResp) result);
    }

    public void handleDetectResponse(DetectResp detectResponse){
        if (detectResponse.ok()) {
            for(int i = 0; i < activity.pendingDetects.size(); i++){
                if(activity.pendingDetects.get(i).stationId == detectResponse.id){
                    activity.pendingDetects.get(i).requestId = detectResponse.ts;
                }
            }

        } else {
            // The retry is posted on a Handler for the current thread's Looper rather than called
            // directly, so it waits the 500 ms first.
            Handler mHandler = new Handler();
            DetectRetryRunnable runnable = new DetectRetryRunnable(DetectResponseCallback.this);
            mHandler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void onRequestErr(final Throwable error) {
        Handler mHandler = new Handler();
        ErrorRetryRunnable runnable = new ErrorRetryRunnable(DetectResponseCallback.this);
        mHandler.postDelayed(runnable, 500);
    }
}
