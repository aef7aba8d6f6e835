/*
 * Removes the binding between a user and a station. It sends sns-id, session-id and a String
 * station-id to the UnbundlingStation path, and it treats the reply as a plain MojiBaseResp that
 * Gson parses. The callback passed in receives that parsed result.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class UnbindStationRequest extends BaseHasAsyncRequest{
    private String snsId;
    /**
     * This request takes the station id as a String, unlike the long used by most of the station
     * requests.
     */
    private String stationId;
    private String sessionId;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseUnbindStationResp(JsonString);
    }

    public UnbindStationRequest(String snsId, String sessionId, String stationId, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/UnbundlingStation", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        return params;
    }

    /**
     * Only the base response fields are read, so success or failure must be judged from them by
     * the callback.
     */
    protected MojiBaseResp parseUnbindStationResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp unbundlingStationResp = gson.fromJson(JsonString, MojiBaseResp.class);
        return unbundlingStationResp;
    }
}
