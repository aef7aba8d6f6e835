/*
 * Request callback that centres MainAirInfoActivity's map fragment on the station from a station
 * card reply. It also passes that station's hardware type, name and location text on to
 * moveCamera.
 */
package com.dradenix.airnut.activity.main;

import com.amap.api.maps.model.LatLng;
import com.dradenix.airnut.net.entity.StationCardResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationCardMapCallback implements RequestCallback {
    final MainAirInfoActivity activity;
    /**
     * The station the request was made for; it is passed to moveCamera as given, not read from the
     * reply.
     */
    final long stationId;

    StationCardMapCallback(MainAirInfoActivity activity, long stationId) {
        this.activity = activity;
        this.stationId = stationId;
    }

    @Override
    public void onRequestSucceed(Object result) {
        // The cast assumes the request parses a StationCardResp; any other result type throws
        // ClassCastException.
        handleStationCardResponse((StationCardResp) result);
    }

    public void handleStationCardResponse(StationCardResp response) {
        // The map moves only when the response is ok and both d and d.ord are present. Any
        // failure, including request errors, is silently ignored.
        if ((response).ok() && (response).d != null && (response).d.ord != null) {
            activity.mapFragment.moveCamera(new LatLng((response).d.ord.lat, (response).d.ord.lng), stationId, (response).d.ord.hardwareType, (response).d.ord.sn, (response).d.ord.lo);
        }
    }

    @Override
    public void onRequestErr(Throwable ex) {
    }
}
