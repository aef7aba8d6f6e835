/*
 * Fetches a station's settings. The constructor stores the sns, session and station identifiers,
 * and setParams puts them into the request as sns-id, session-id and station-id. When the reply
 * arrives, parseJson goes through parseStationSettingResp. That method logs the raw JSON and
 * converts it with Gson into a StationSettingResp for the callback.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationSettingResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class StationSettingRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseStationSettingResp(JsonString);
    }

    public StationSettingRequest(String snsId, String sessionId, long stationId,
            RequestCallback<StationSettingResp> callback) {
        super("/HAS/StationSetting", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        // stationId is a long, so it is put as a number rather than as the String form used by
        // StationDetailRequest.
        params.put("station-id", stationId);
        return params;
    }

    /**
     * Malformed JSON makes Gson throw, and the exception leaves through parseJson. A body that
     * parses but lacks fields gives a StationSettingResp with those fields left at Java defaults.
     */
    protected StationSettingResp parseStationSettingResp(String JsonString) throws Exception {
        MojiLog.debug("StationSettingRequest", "StationSettingRequest jsonString = " + JsonString);
        Gson gson = new Gson();
        StationSettingResp stationSettingResp = gson.fromJson(JsonString, StationSettingResp.class);
        return stationSettingResp;
    }
}
