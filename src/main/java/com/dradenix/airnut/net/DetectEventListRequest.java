/*
 * Fetches a page from "/HAS/DetectEventList" and parses it into EventListResp. The constructor
 * stores sns-id, session-id, the numeric station id, the page size and the cursor time. setParams
 * puts all five on every call, including last-update-time, which the comment-list request drops
 * when empty.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.EventListResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class DetectEventListRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    /**
     * A long here, passed to put as a number, where the comment requests pass a String.
     */
    private long stationId;
    private String pageCount;
    private String lastUpdateTime;

    public DetectEventListRequest(String snsId, String sessionId, long stationId, String pageCount, String lastUpdateTime, RequestCallback<EventListResp> callback) {
        super("/HAS/DetectEventList", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.pageCount = pageCount;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseEventListResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("page-count", pageCount);
        // Put with no emptiness check, so the caller alone decides what value to send.
        param.put("last-update-time", lastUpdateTime);

        return param;
    }

    protected EventListResp parseEventListResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, EventListResp.class);
    }
}
