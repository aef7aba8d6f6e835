/*
 * Calls "/HAS/UnFollowStation" and parses the reply as MojiBaseResp. The station id is a long
 * here, while the follow request takes it as a String, so callers supply it differently for the
 * two calls.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class FollowStationCancelRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    /**
     * Passed to put as a long.
     */
    private long stationId;

    public FollowStationCancelRequest(String snsId, String sessionId, long stationId, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/UnFollowStation", callback);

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
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        // unfollow-type is fixed at "2", and no constructor argument changes it.
        param.put("unfollow-type", "2");

        return param;
    }

    protected MojiBaseResp parseMojiBaseResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}
