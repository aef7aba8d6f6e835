/*
 * Fetches a page from "/HAS/GagList" and parses it into GagListResp. Paging follows the
 * follow-list request: the constructor stores page-count and last-update-time, and setParams
 * always puts them into a fresh MojiRequestParams on each call.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.GagListResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

// 禁言列表
public class GagListForGetRequest extends BaseHasAsyncRequest {


    private String snsId;
    private String sessionId;
    private String stationId;
    private String pageCount;
    private String lastUpdateTime;

    public GagListForGetRequest(String snsId, String sessionId, String stationId, String pageCount, String lastUpdateTime,
                                RequestCallback<GagListResp> callback) {
        super("/HAS/GagList", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.pageCount = pageCount;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseGagListResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("page-count", pageCount);
        // Sent even when empty, unlike the comment-list request.
        param.put("last-update-time", lastUpdateTime);

        return param;
    }

    /**
     * Gson throws on a malformed body, and parseJson's throws clause passes the exception up.
     */
    protected GagListResp parseGagListResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, GagListResp.class);
    }
}
