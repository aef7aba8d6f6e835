/*
 * Reports a broadcast-start request as a toast: a fixed success text when the response is ok,
 * otherwise the server's message; a transport error uses the activity's exception toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class BroadcastRequestCallback implements RequestCallback {
    final MainAirInfoActivity activity;

    BroadcastRequestCallback(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        // The cast requires the request to deliver a MojiBaseResp; any other type throws
        // ClassCastException.
        handleBroadcastResult((MojiBaseResp) result);
    }

    public void handleBroadcastResult(MojiBaseResp result) {
        if (result.ok()) {
            activity.showToast("启动播报成功");
        } else {
            // On failure the server's message is shown, so rc must be non-null here.
            activity.showToast(result.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable error) {
        activity.showExceptionToast(error);
    }
}
