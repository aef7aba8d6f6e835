/*
 * Handles the server reply to a station activation request for ConfigNutWifiPwdActivity, reading
 * and driving that activity's fields directly. A successful reply goes to onActivationSucceeded
 * tagged ConfigFrom.ACTIVATING. Code -1 or a transport error re-posts message 2 to the activity
 * handler one second later, but only while isQcdchecked is set. Any other failure code cancels the
 * countdown and resets the connect button.
 */
package com.dradenix.airnut.activity.plus;

import android.os.Message;

import com.dradenix.airnut.net.data.ConfigFrom;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class ActivateStationCallback implements RequestCallback {
    final ConfigNutWifiPwdActivity activity;

    ActivateStationCallback(ConfigNutWifiPwdActivity nutWifiPwdActivity) {
        activity = nutWifiPwdActivity;
    }

    @Override
    public void onRequestSucceed(Object object) {
        ActivatingHouseStationResp res = (ActivatingHouseStationResp) object;
        handleActivateResponse(res);
    }

    /**
     * Expects a non-null response; rc is read only when ok() is false.
     */
    public void handleActivateResponse(ActivatingHouseStationResp response) {
        if (response.ok()) {
            activity.onActivationSucceeded(response, activity.mode, ConfigFrom.ACTIVATING);
        } else {
            int code = response.rc.c;
            if (code == -1) { // 轮询
                if (activity.isQcdchecked) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 2;
                    activity.handler.sendMessageDelayed(msg, 1000);
                }
            } else {
                if (activity.countDownTime != null) {
                    activity.countDownTime.cancel();
                }
                activity.resetConnectButton();
            }
        }
    }

    @Override
    public void onRequestErr(Throwable throwable) {
        if (activity.isQcdchecked) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 2;
            activity.handler.sendMessageDelayed(msg, 1000);
        }
    }
}
