/*
 * Saves the station list from a NutHomeResp through NutCtrl. A failed request is dropped with no
 * feedback to the user.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationListCallback implements RequestCallback {
    final AqiMainActivity activity;

    StationListCallback(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object object) {
        NutHomeResp result = (NutHomeResp) object;
        saveStationList(result);
    }

    @Override
    public void onRequestErr(Throwable e) {}

    public void saveStationList(NutHomeResp result) {
        NutCtrl.getInstance().saveStationList(result.result);
    }
}
