/*
 * Opens the station detail sheet once a marker's station details arrive. It dismisses the loading
 * dialog, passes stationId, stationName and the reply to airNutDetailFragment, and shows that
 * fragment under the tag "OnMarkerClick". An error shows a fixed failure toast instead, but only
 * while the fragment still has an activity.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.MapViewStationDetailResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationDetailCallback implements RequestCallback {
    final MapViewMapFragment fragment;
    final String stationId;
    final String stationName;

    StationDetailCallback(MapViewMapFragment fragment, String stationId, String stationName) {
        this.fragment = fragment;
        this.stationId = stationId;
        this.stationName = stationName;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleStationDetail((MapViewStationDetailResp) result);
    }

    public void handleStationDetail(MapViewStationDetailResp resp) {
        if (fragment.activity != null) {
            fragment.activity.dismissLoadingDialog();
        }
        try {
            fragment.airNutDetailFragment.setStation(stationId, stationName, resp);
            // If the detail fragment is already added, it is dismissed instead of shown again, so
            // a reply arriving while the sheet is open closes it. Otherwise it is shown through
            // the activity's support fragment manager.
            if (fragment.airNutDetailFragment.isAdded()) {
                fragment.airNutDetailFragment.dismiss();
            } else {
                fragment.airNutDetailFragment.show(fragment.activity.getSupportFragmentManager(), "OnMarkerClick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        if (null != fragment.activity) {
            fragment.activity.dismissLoadingDialog();
            fragment.activity.showToast("加载数据失败！");
        }
    }
}
