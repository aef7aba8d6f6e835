/*
 * Passes the outcome of a station activation request to BleDeviceScanActivity.onConnectSuccess. An
 * ok response sends its returned id with flag "1". A request error sends a fresh id from
 * AccountKeeper with flag "0".
 */
package com.dradenix.airnut.activity.plus;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class ActivateHouseStationCallback implements RequestCallback {
    final BleDeviceScanActivity activity;

    ActivateHouseStationCallback(BleDeviceScanActivity activity) {
        this.activity = activity;
    }

    public void handleActivateResult(ActivatingHouseStationResp resp) {
        // A response that is not ok calls nothing, so the activity gets no callback on that path.
        if (resp.ok())
            activity.onConnectSuccess(resp.is.id, "1");
    }

    public void onRequestErr(Throwable throwable) {
        activity.onConnectSuccess(AccountKeeper.getInstance().nextSportRandomId(), "0");
    }

    public void onRequestSucceed(Object obj) {
        handleActivateResult((ActivatingHouseStationResp) obj);
    }
}
