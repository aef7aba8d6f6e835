/*
 * Posts a new comment on a station to "/HAS/Comment" and parses the reply into a CommentEvaResp.
 * The constructor captures the identity fields and the comment text. setParams copies all four
 * into a fresh MojiRequestParams without checking for empty values.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.CommentEvaResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class CommentForNormalRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String stationId;
    private String comment;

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

        return param;
    }

    /**
     * Gson fills only the CommentEvaResp fields named in the body. Unknown keys are ignored, and
     * missing fields keep their defaults.
     */
    protected CommentEvaResp parseCommentEvaResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, CommentEvaResp.class);
    }

    /**
     * The callback is typed to CommentEvaResp, the same type parseJson returns, so the two must
     * change together.
     */
    public CommentForNormalRequest(String snsId, String sessionId, String stationId, String comment, RequestCallback<CommentEvaResp> callback) {
        super("/HAS/Comment", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.comment = comment;
    }
}
