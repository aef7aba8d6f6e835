/*
 * Calls "/HAS/FollowStation" with sns-id, session-id and station-id and parses the reply as
 * MojiBaseResp. Its counterpart, the unfollow request, adds a fixed unfollow-type and takes the
 * station id as a long.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class FollowStationRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    /**
     * Kept as a String and passed through unchanged.
     */
    private String stationId;

    public FollowStationRequest(String snsId, String sessionId, String stationId, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/FollowStation", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseMojiBaseResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        // A fresh MojiRequestParams is built on each call from the stored fields.
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);

        return param;
    }

    protected MojiBaseResp parseMojiBaseResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}
