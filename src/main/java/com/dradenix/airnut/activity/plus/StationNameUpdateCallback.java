/*
 * Handles the response to a station rename. An ok response updates the local name in NutCtrl and
 * finishes with the new name. A request error shows a toast and may still finish, depending on the
 * station id.
 */
package com.dradenix.airnut.activity.plus;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationNameUpdateCallback implements RequestCallback {
    final NameForNutActivity activity;
    final long stationId;
    final String stationName;

    StationNameUpdateCallback(NameForNutActivity activity, long stationId, String stationName) {
        this.activity = activity;
        this.stationId = stationId;
        this.stationName = stationName;
    }

    public void handleResponse(MojiBaseResp resp) {
        activity.dismissLoadingDialog();
        // A response that is not ok only closes the dialog; the local name is not updated.
        if (resp.ok()) {
            NutCtrl.getInstance().updateStationNameById(stationId, stationName);
            activity.finishAndGo(stationName);
        }
    }

    public void onRequestErr(Throwable throwable) {
        activity.showExceptionToast(throwable);
        activity.dismissLoadingDialog();
        // After an error, the flow still moves on with the new name only when stationId is above
        // 9000000. Smaller ids leave the user on this screen.
        if (stationId > (long) 9000000) {
            activity.finishAndGo(stationName);
        }
    }

    public void onRequestSucceed(Object obj) {
        handleResponse((MojiBaseResp) obj);
    }
}
