/*
 * Calls the VoiceBroadcast endpoint for one station. It sends only the sns, session and station
 * identifiers and no on or off value, and the reply is logged at debug level. Gson then parses it
 * as a MojiBaseResp for the callback.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 语音广播开关
 */
public class VoiceBroadcastRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseVoiceBroadcastResp(JsonString);
    }

    /**
     * The three identifiers are only stored here; setParams reads them when the base class builds
     * the call.
     */
    public VoiceBroadcastRequest(String snsId, String sessionId, long stationId, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/VoiceBroadcast", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
    }

    /**
     * The parameter set is the same three entries used by StationCardRequest; nothing in it
     * selects a state.
     */
    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        return params;
    }

    /**
     * The raw body is written to the debug log before parsing, so a Gson failure still leaves the
     * reply visible.
     */
    protected MojiBaseResp parseVoiceBroadcastResp(String JsonString) throws Exception {
        MojiLog.debug("VoiceBroadcastRequest", " jsonString = " + JsonString);
        Gson gson = new Gson();
        return gson.fromJson(JsonString, MojiBaseResp.class);
    }

}
