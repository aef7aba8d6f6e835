/*
 * Reads from "/HAS/DetectResult?" and parses the reply into DetectResultResp. The query pairs the
 * station id with a detect-time value, and both arrive as longs.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.DetectResultResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class DetectResultRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private long stationId;
    /**
     * Kept as a long and only turned into text when parameters are built.
     */
    private long detectTime;

    public DetectResultRequest(String snsId, String sessionId, long stationId, long detectTime, RequestCallback<DetectResultResp> callback) {
        super("/HAS/DetectResult?", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.detectTime = detectTime;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseDetectResultResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        // Concatenation turns the long into its decimal string, so 1500 becomes "1500". station-id
        // goes to put as a long instead.
        param.put("detect-time", "" + detectTime);

        return param;
    }

    protected DetectResultResp parseDetectResultResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, DetectResultResp.class);
    }
}
