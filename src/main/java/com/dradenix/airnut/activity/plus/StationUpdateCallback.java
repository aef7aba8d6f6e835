/*
 * Handles the update response for an air purifier station. On success it saves the device locally,
 * updates the station name in NutCtrl and finishes with that name. On failure it shows a toast.
 * The loading dialog is closed on every path.
 */
package com.dradenix.airnut.activity.plus;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;

class StationUpdateCallback implements RequestCallback {
    final NameForNutActivity activity;
    final AirPurifier_Mx purifier;
    final String stationIdText;
    final String stationName;

    StationUpdateCallback(NameForNutActivity activity, AirPurifier_Mx purifier, String stationIdText, String stationName) {
        this.activity = activity;
        this.purifier = purifier;
        this.stationIdText = stationIdText;
        this.stationName = stationName;
    }

    public void handleUpdateResult(MojiBaseResp resp) {
        if (resp.ok()) {
            // Saving the device, renaming in NutCtrl and finishing happen in that order, and all
            // use the same id text and name captured at construction.
            activity.saveLocalDevice(purifier, stationIdText, stationName);
            // stationIdText must parse as a decimal long here, since Long.parseLong throws
            // NumberFormatException otherwise.
            NutCtrl.getInstance().updateStationNameById(Long.parseLong(stationIdText), stationName);
            activity.finishAndGo(stationName);
        } else {
            // A response that is not ok shows the server's rc.p text through the application
            // context, and the activity stays open.
            ToastUtil.showToast(activity.getApplicationContext(), resp.rc.p);
        }
        activity.dismissLoadingDialog();
    }

    public void onRequestErr(Throwable throwable) {
        // On a request error the dialog is closed before the exception toast appears, and no local
        // data changes.
        activity.dismissLoadingDialog();
        activity.showExceptionToast(throwable);
    }

    public void onRequestSucceed(Object obj) {
        handleUpdateResult((MojiBaseResp) obj);
    }
}
