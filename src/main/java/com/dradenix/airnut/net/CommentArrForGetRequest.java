/*
 * Builds the paged comment-list call to "/HAS/CommentList" and parses its JSON reply into a
 * CommentArrResp for the typed callback. The constructor only stores the five strings. Each
 * setParams call copies them into a fresh MojiRequestParams.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.CommentArrResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class CommentArrForGetRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String stationId;
    private String pageCount;
    private String lastUpdateTime;

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseCommentArrResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("page-count", pageCount);

        // TextUtils.isEmpty treats null and "" alike, so a caller passing either leaves
        // last-update-time out entirely. The other four keys are put unconditionally.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            param.put("last-update-time", lastUpdateTime);
        }
        return param;
    }

    /**
     * Each parse uses a new Gson instance. A malformed body makes fromJson throw, and parseJson's
     * throws clause lets that exception pass up.
     */
    protected CommentArrResp parseCommentArrResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, CommentArrResp.class);
    }

    public CommentArrForGetRequest(String snsId, String sessionId, String stationId, String pageCount, String lastUpdateTime, RequestCallback<CommentArrResp> callback) {
        super("/HAS/CommentList", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.pageCount = pageCount;
        this.lastUpdateTime = lastUpdateTime;
    }
}
