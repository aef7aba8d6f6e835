/*
 * Sends a reply through "/HAS/ReplyComment". It uses the same four keys as the plain comment
 * request plus comment-id. The reply JSON is parsed into CommentEvaResp, the type the plain
 * comment call also uses.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.CommentEvaResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class CommentForReplyRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String stationId;
    private String comment;
    /**
     * Stored as given and sent as comment-id, with no null or empty check.
     */
    private String commentId;

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseCommentEvaResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("comment", comment);
        param.put("comment-id", commentId);

        return param;
    }

    /**
     * Same parse as the plain comment call. A body that is not valid JSON makes fromJson throw.
     */
    protected CommentEvaResp parseCommentEvaResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, CommentEvaResp.class);
    }

    public CommentForReplyRequest(String snsId, String sessionId, String stationId, String comment, String commentId, RequestCallback<CommentEvaResp> callback) {
        super("/HAS/ReplyComment", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.comment = comment;
        this.commentId = commentId;
    }
}
