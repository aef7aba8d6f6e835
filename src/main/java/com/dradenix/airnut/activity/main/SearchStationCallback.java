/*
 * Turns a station search reply into map search tips for the map fragment. Each SearchStation
 * becomes an AMap Tip whose id joins the station id and hardware type with "@". The tip is tagged
 * with the adcode "air_nut" and placed at the station's coordinates. The tips are appended to
 * tipAdapter, and needsRefresh decides whether earlier tips are cleared first. The isSearching and
 * hasSearchError flags set here are read by MapListScrollListener.
 */
package com.dradenix.airnut.activity.main;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.SearchStation;
import com.dradenix.airnut.net.entity.SearchStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

class SearchStationCallback implements RequestCallback {
    final MapViewMapFragment fragment;
    final boolean needsRefresh;

    SearchStationCallback(MapViewMapFragment fragment, boolean needsRefresh) {
        this.fragment = fragment;
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleSearchResult((SearchStationResp) result);
    }

    public void handleSearchResult(SearchStationResp response) {
        fragment.stopLoading();
        // isSearching is cleared before any branch, so a new search may start however this reply
        // turns out.
        fragment.isSearching = false;
        if (response != null && response.sl != null && response.sl.size() == 0) {
            MojiLog.error("kai", " is End ??" +
                    " + " + fragment.hasSearchError);
        }

        if (response != null && response.ok() && response.sl != null && !response.sl.isEmpty()) {
            // A reply whose lut equals the stored pendingStationId adds nothing and sets
            // hasSearchError. That makes MapListScrollListener stop asking for pages and show a
            // toast instead. A new lut is stored for the next request.
            if (fragment.pendingStationId != response.lut) {
                fragment.pendingStationId = response.lut;
                List<Tip> listTips = new ArrayList<>();
                for (int i = 0; i < response.sl.size(); i++) {
                    SearchStation station = response.sl.get(i);
                    Tip tip = new Tip();
                    // For example, station 42 with hardware type 3 gives the id "42@3".
                    tip.setID(station.id + "@" + station.hardwareType);
                    tip.setName(station.sn);
                    tip.setDistrict(station.lo);
                    tip.setAdcode("air_nut");
                    tip.setPostion(new LatLonPoint(station.lat, station.lng));
                    listTips.add(tip);
                }
                MojiLog.debug("kai", "onResekj:" + listTips.size());

                // With needsRefresh, the old tips are cleared. The empty text is hidden here
                // because listTips always holds at least one tip in this branch.
                if (needsRefresh) {
                    fragment.clearTips();
                    fragment.setEmptyTextVisible(listTips.isEmpty());
                }
                fragment.tipAdapter.addTips(listTips);
                fragment.tipAdapter.notifyDataSetChanged();
            } else {
                fragment.hasSearchError = true;
            }

        } else {
            // A null, failed or empty reply clears the adapter and shows the no-results text, even
            // when needsRefresh is false.
            fragment.tipAdapter.setTips(null);
            fragment.emptyTipText.setText(R.string.no_search_results);
            fragment.setEmptyTextVisible(true);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        fragment.stopLoading();
        fragment.isSearching = false;
        fragment.activity.dismissLoadingDialog();
        fragment.activity.showToastRes(R.string.loading_error);
    }
}
