/*
 * Reports one comment through "/HAS/ReportComment", sending sns-id, session-id, station-id and
 * comment-id. The reply is read as a MojiBaseResp, so the callback receives only the base response
 * type. Its parameters and parsing match the removal request key for key.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

// 举报评论
public class CommentReportRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String stationId;
    private String commentId;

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
        param.put("comment-id", commentId);

        return param;
    }

    /**
     * Any Gson exception from a malformed body passes up through parseJson, which declares throws
     * Exception.
     */
    protected MojiBaseResp parseMojiBaseResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }

    /**
     * The fixed path set here is the only thing that separates this request from the removal
     * request.
     */
    public CommentReportRequest(String snsId, String sessionId, String stationId, String commentId, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/ReportComment", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.commentId = commentId;
    }
}
