/*
 * Sends gag-sns-id together with the caller's sns-id, session-id and station-id, then reads the
 * reply as MojiBaseResp. Unlike every other request here, the endpoint path comes from the caller,
 * so this one class serves whatever path is passed in.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class GagUserOrCancelRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String stationId;
    private String gagSnsId;

    public GagUserOrCancelRequest(String snsId, String sessionId, String stationId, String gagSnsId, String url, RequestCallback<MojiBaseResp> callback) {
        // The path is not checked; whatever string is passed goes straight to the base
        // constructor.
        super(url, callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.gagSnsId = gagSnsId;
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
        // Stored as given and sent without an emptiness check.
        param.put("gag-sns-id", gagSnsId);

        return param;
    }

    protected MojiBaseResp parseMojiBaseResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}
