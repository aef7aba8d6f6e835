/*
 * Asks a station to play a test sound at a given volume. The constructor stores the user, session
 * and station identifiers together with the volume. setParams sends all four, and the reply is
 * parsed only as a MojiBaseResp, because no endpoint-specific data is expected back.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class TestVoiceRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;
    /**
     * The volume is kept as the caller's String and sent unchanged, so any range check is left to
     * the caller or the server.
     */
    private String volume;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseTestVoiceResp(JsonString);
    }

    public TestVoiceRequest(String snsId, String sessionId, long stationId, String volume,
            RequestCallback<MojiBaseResp> callback) {
        super("/HAS/TestVoice", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.volume = volume;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        params.put("volume", volume);
        return params;
    }

    /**
     * Gson maps the body onto the shared base response type, so only its common fields are filled.
     */
    protected MojiBaseResp parseTestVoiceResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp testVoiceResp = gson.fromJson(JsonString, MojiBaseResp.class);
        return testVoiceResp;
    }
}
