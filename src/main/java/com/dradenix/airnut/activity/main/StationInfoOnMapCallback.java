/*
 * Adds one page of station markers to the map fragment. The reply's results are appended to
 * stationInfos, and a marker is added for each of them. isAllStationRequesting is cleared on
 * success and on error, so the next request may start.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.data.StationInfoOnMap;
import com.dradenix.airnut.net.entity.StationInfoOnMapResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationInfoOnMapCallback implements RequestCallback {
    final MapViewMapFragment fragment;
    final int page;
    final int pageSize;

    StationInfoOnMapCallback(MapViewMapFragment fragment, int page, int pageSize) {
        this.fragment = fragment;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleStationInfo((StationInfoOnMapResp) result);
    }

    public void handleStationInfo(StationInfoOnMapResp response) {
        if (response != null && response.ok() && response.result != null) {
            // The list and all map markers are wiped first when fragment.isDifferent(page,
            // pageSize) returns true, or when more than 1000 stations are stored. For example,
            // 1001 stored entries reset the map before this page is drawn.
            if (fragment.isDifferent(page, pageSize) || fragment.stationInfos.size() > 1000) {
                fragment.stationInfos.clear();
                fragment.aMap.clear(true);
            }
            fragment.stationInfos.addAll(response.result);
            // Markers are added only for the stations in this response.
            for (StationInfoOnMap obj : response.result) {
                fragment.addStationMarker(obj);
            }
        }
        // Cleared even when the reply is null or not ok, so a failed page does not block later
        // requests.
        fragment.isAllStationRequesting = false;
        if (fragment.selectedLatLng != null) {

        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        fragment.isAllStationRequesting = false;
    }
}
