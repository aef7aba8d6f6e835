/*
 * Requests one station's detail record. The constructor captures the user, session and station
 * identifiers, and setParams sends them as sns-id, session-id and station-id. parseJson logs the
 * raw body and then maps it with Gson to a StationDetailResp for the callback. Here the station id
 * is a String, unlike the long used by the card and setting requests.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * Fetches one station's details for the signed-in user.
 */
public class StationDetailRequest extends BaseHasAsyncRequest {

    /**
     * The identifiers are only stored here; they are read back when the base class asks setParams
     * for the parameters.
     */
    public StationDetailRequest(String snsId, String sessionId, String stationId, RequestCallback<StationDetailResp> callback) {
        super("/HAS/StationDetail", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
    }

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseStationDetailResp(JsonString);
    }

    /**
     * These have no initializers, so declaring them after the constructor changes nothing about
     * when they are set.
     */
    private String snsId;
    private String sessionId;
    private String stationId;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        return params;
    }

    /**
     * The full response body is written to the debug log before parsing. If Gson then throws, the
     * logged text still shows what arrived.
     */
    protected StationDetailResp parseStationDetailResp(String JsonString) throws Exception {
        MojiLog.debug("StationDetailRequest", "InsertIntoStationHomeListEvent jsonString = " + JsonString);
        Gson gson = new Gson();
        return gson.fromJson(JsonString, StationDetailResp.class);
    }
}
