/*
 * Takes the push settings returned by the server and sends them back in an update request, with
 * the constant 1 in three argument positions. It then marks push, today and tomorrow notifications
 * as on in the account store.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.UpdatePushMsgRequest;
import com.dradenix.airnut.net.data.PushSetting;
import com.dradenix.airnut.net.kernel.RequestCallback;

class PushSettingSyncCallback implements RequestCallback {
    final LeftSlidingMenuFragment fragment;

    PushSettingSyncCallback(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handlePushSettingResponse((PushSetting) result);
    }

    public void handlePushSettingResponse(PushSetting response) {
        // A city id of 0 selects the constructor without a city id; otherwise the city id goes
        // first.
        if (response.pushInfo.cityId != 0) {
            new UpdatePushMsgRequest(response.pushInfo.cityId, 1, 1, response.pushInfo.todayPushTime, 1,
                    response.pushInfo.nextPushTime, response.pushInfo.warnPushSwitch).doRequest();
        } else {
            new UpdatePushMsgRequest(1, 1, response.pushInfo.todayPushTime, 1, response.pushInfo.nextPushTime,
                    response.pushInfo.warnPushSwitch).doRequest();
        }
        // These flags are set right after doRequest is called, with no callback from that request
        // involved.
        AccountKeeper.setPushStatus(true);
        AccountKeeper.setPushToday(true);
        AccountKeeper.setPushTomorrow(true);
    }

    /**
     * A failed settings fetch changes nothing, including the account push flags.
     */
    @Override
    public void onRequestErr(Throwable ex) {

    }
}
