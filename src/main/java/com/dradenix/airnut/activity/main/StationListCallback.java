/*
 * Handles the station-list reply for the main activity. It stops the info fragment's refresh
 * indicator when that fragment exists, then stores the result in the controller. A null or empty
 * list also records a no-connection tracking event. On a request error the controller's
 * no-argument save runs instead.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationListCallback implements RequestCallback {
    final MainAirInfoActivity activity;

    StationListCallback(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleStationListResponse((NutHomeResp) result);
    }

    public void handleStationListResponse(NutHomeResp response) {
        if (activity.infoFragment != null) {
            activity.infoFragment.finishRefresh();
        }
        activity.nutCtrl.saveStationList((response).result);
        // The list is saved before this check, so a null result still reaches saveStationList.
        if ((response).result == null || (response).result.size() == 0) {
            EventManager.getInstance().track(EVENT_TAG.NOCONNECTION_SHOW);
        }
    }

    @Override
    public void onRequestErr(Throwable ex) {
        if (activity.infoFragment != null) {
            activity.infoFragment.finishRefresh();
        }
        activity.nutCtrl.saveStationList();
    }
}
