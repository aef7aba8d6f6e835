/*
 * Builds the asynchronous station-card call for a single station. The constructor stores the user,
 * session and station identifiers, and setParams turns them into the sns-id, session-id and
 * station-id parameters. parseJson hands the response body to Gson, which produces the
 * StationCardResp that the callback receives.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationCardResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Each instance carries only its three constructor arguments, so one object describes one request.
 */
public class StationCardRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseStationCardResp(JsonString);
    }

    public StationCardRequest(String snsId, String sessionId, long stationId,
            RequestCallback<StationCardResp> callback) {
        super("/HAS/StationCard", callback);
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
     * If the JSON is malformed, Gson throws JsonSyntaxException, and it passes out through
     * parseJson's throws clause.
     */
    protected StationCardResp parseStationCardResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        StationCardResp stationCardResp = gson.fromJson(JsonString, StationCardResp.class);
        return stationCardResp;
    }
}
