/*
 * Handles the station list reply after login. A non-empty result is stored and its first station
 * becomes current. The activity then goes on to the post-login main screen, whether the reply is
 * null, empty or an error.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class NutHomeCallback implements RequestCallback {
    private final FasterEntryActivity activity;

    NutHomeCallback(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object object) {
        handleNutHomeResponse((NutHomeResp) object);
    }

    public void handleNutHomeResponse(NutHomeResp homeResp) {
        if (homeResp != null && homeResp.result != null && homeResp.result.size() > 0) {
            //保存stationList信息
            NutCtrl.getInstance().saveStationList(homeResp.result);
            //默认设置第一个station为当前设备
            NutCtrl.getInstance().setCurStation(homeResp.result.get(0).id);
        }
        // This also runs for null or empty replies, so a missing station list does not block the
        // jump.
        activity.jumpToMainAfterLogin();
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.jumpToMainAfterLogin();
    }
}
