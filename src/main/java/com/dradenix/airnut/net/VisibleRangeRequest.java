/*
 * Sets how widely a station is shown. The constructor stores the sns, session and station
 * identifiers together with a visibility value. setParams sends all four, with the value under
 * visible-range, and the reply is parsed by Gson as a plain MojiBaseResp for the callback.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class VisibleRangeRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;
    /**
     * The visibility value is a caller-supplied String, sent as is without a check against allowed
     * values.
     */
    private String visibleRange;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseVisibleRangeResp(JsonString);
    }

    public VisibleRangeRequest(String snsId, String sessionId, long stationId, String visibleRange,
            RequestCallback<MojiBaseResp> callback) {
        super("/HAS/SetVisibleRange", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.visibleRange = visibleRange;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        // The parameter name uses a hyphen, matching the sns-id style of the other station
        // requests.
        params.put("visible-range", visibleRange);
        return params;
    }

    /**
     * Only the common base fields come back, so the callback sees success or failure but no
     * station data.
     */
    protected MojiBaseResp parseVisibleRangeResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp visibleRangeResp = gson.fromJson(JsonString, MojiBaseResp.class);
        return visibleRangeResp;
    }

}
