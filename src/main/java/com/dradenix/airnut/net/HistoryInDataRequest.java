/*
 * Requests a page from "/HAS/InStationHistoryData" and parses it into HistoryHouseDataResp.
 * Besides the usual identity keys and paging pair, it sends enter-id, show-id and forward. The
 * constructor stores all of them, and each setParams call copies them into a new
 * MojiRequestParams.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.HistoryHouseDataResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

// 历史诊断
public class HistoryInDataRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private long stationId;
    private String enterId;
    /**
     * An int, passed to put as a number, unlike the string fields around it.
     */
    private int showId;
    private String pageCount;
    private String lastUpdateTime;
    private String forward;

    public HistoryInDataRequest(String snsId, String sessionId, long stationId, String enterId, int showId, String pageCount, String lastUpdateTime, String forward,
                                RequestCallback<HistoryHouseDataResp> callback) {
        super("/HAS/InStationHistoryData", callback);

        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.enterId = enterId;
        this.showId = showId;
        this.pageCount = pageCount;
        this.lastUpdateTime = lastUpdateTime;
        this.forward = forward;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseHistoryHouseDataResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("enter-id", enterId);
        // Sent as the int value with no range check.
        param.put("show-id", showId);
        param.put("page-count", pageCount);
        param.put("last-update-time", lastUpdateTime);
        // forward is sent as given; no default is applied for null or empty.
        param.put("forward", forward);

        return param;
    }

    /**
     * Gson throws on a malformed body, and parseJson's throws clause passes the exception up.
     */
    protected HistoryHouseDataResp parseHistoryHouseDataResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, HistoryHouseDataResp.class);
    }
}
