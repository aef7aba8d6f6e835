/*
 * Handles the server reply to a station reconnect request for ConfigNutWifiPwdActivity, like the
 * activation callback but with ConfigFrom.RECONNECT, handler message 3 and analytics events.
 * Success records RECONFIG_AIRNUT_SUCCESS and ACTIVATE_SHOW with outcome 1 before handing the
 * reply to onActivationSucceeded; a transport error records ACTIVATE_SHOW with outcome 2.
 */
package com.dradenix.airnut.activity.plus;

import android.os.Message;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.event.EventUtil;
import com.dradenix.airnut.net.data.ConfigFrom;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class ReconnectStationCallback implements RequestCallback {
    final ConfigNutWifiPwdActivity activity;

    ReconnectStationCallback(ConfigNutWifiPwdActivity nutWifiPwdActivity) {
        activity = nutWifiPwdActivity;
    }

    @Override
    public void onRequestSucceed(Object object) {
        ActivatingHouseStationResp res = (ActivatingHouseStationResp) object;
        handleReconnectResponse(res);
    }

    public void handleReconnectResponse(ActivatingHouseStationResp response) {
        if (response.ok()) {
            EventManager.getInstance().track(EVENT_TAG.RECONFIG_AIRNUT_SUCCESS);
            EventManager.getInstance().track(EVENT_TAG.ACTIVATE_SHOW, EventUtil.formatVersion(activity.mode,
                    1));
            activity.onActivationSucceeded(response, activity.mode, ConfigFrom.RECONNECT);
        } else {
            // Code -1 polls again after one second only while isQcdchecked is set; once it is
            // cleared the loop stops without further action. Any other code ends the attempt by
            // cancelling the countdown and resetting the connect button.
            int code = response.rc.c;
            if (code == -1) { // 轮询
                if (activity.isQcdchecked) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 3;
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
        EventManager.getInstance().track(EVENT_TAG.ACTIVATE_SHOW,
                EventUtil.formatVersion(activity.mode,
                        2));
        // Errors poll again exactly like code -1, so repeated failures keep retrying every second
        // while isQcdchecked stays set.
        if (activity.isQcdchecked) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 3;
            activity.handler.sendMessageDelayed(msg, 1000);
        }
    }
}
