/*
 * Takes the station-list reply during phone login, stores it when there is one, and moves on to
 * the main screen in every case, whether the reply is filled, empty or failed.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class HomeInfoCallback implements RequestCallback {
    final LoginForPhoneActivity activity;

    HomeInfoCallback(LoginForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleHomeResponse((NutHomeResp) result);
    }

    public void handleHomeResponse(NutHomeResp data) {
        // A null reply, a null list or an empty list saves nothing and falls through to
        // enterMainActivity.
        if (data == null || data.result == null || data.result.size() <= 0) {
        } else {
            //保存总体站点数据
            AccountKeeper.getInstance().saveStationList(data.result);
            //默认选择第一个站点
            AccountKeeper.getInstance().saveCurrentStationId(data.result.get(0).id);
        }
        activity.enterMainActivity();
    }

    @Override
    public void onRequestErr(Throwable e) {
        // A failed request still enters the main screen, so login does not depend on station data.
        activity.enterMainActivity();
    }
}
