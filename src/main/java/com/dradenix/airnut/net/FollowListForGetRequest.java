/*
 * Fetches a page from "/HAS/FollowList" into FollowListResp. The constructor only stores five
 * strings, and setParams copies them into a new MojiRequestParams on each call. It uses the same
 * keys and the same paging pair, page-count and last-update-time, as the event and gag lists.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.FollowListResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class FollowListForGetRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    /**
     * Kept as a String and sent unchanged as station-id.
     */
    private String stationId;
    private String pageCount;
    private String lastUpdateTime;

    public FollowListForGetRequest(String snsId, String sessionId, String stationId, String pageCount, String lastUpdateTime, RequestCallback<FollowListResp> callback) {
        super("/HAS/FollowList", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.pageCount = pageCount;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseFollowListResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("page-count", pageCount);
        // Put with no emptiness check, unlike the comment-list request, so the key is always
        // present.
        param.put("last-update-time", lastUpdateTime);

        return param;
    }

    protected FollowListResp parseFollowListResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, FollowListResp.class);
    }
}
