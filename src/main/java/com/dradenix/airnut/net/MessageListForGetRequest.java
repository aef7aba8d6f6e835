/*
 * Builds a paged request for the profile message endpoint and turns its JSON reply into a
 * MsgInfoListResp. The constructor only stores the four paging values. The base request later
 * calls setParams, which turns them into fresh parameters on each call, so the fields are read
 * when the request is sent. It then calls parseJson on the reply body, which passes it to
 * parseMsgInfoList for logging and Gson decoding.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MsgInfoListResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class MessageListForGetRequest extends BaseLiveAsyncRequest {
    private String position;

    private String pagePast;

    private String pageLength;

    private String pageCursor;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("position", position);
        params.put("page_past", pagePast);
        params.put("page_length", pageLength);
        if (!TextUtils.isEmpty(pageCursor))
            params.put("page_cursor", pageCursor);
        else
            params.put("page_cursor", pageCursor);
        return params;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseMsgInfoList(responseString);
    }

    protected MsgInfoListResp parseMsgInfoList(String jsonString) throws Exception {
        // The raw body is logged in full at debug level before decoding, so a long page shows up
        // in full in the log.
        MojiLog.debug("MessageListForGetRequest", " JSONString = " + jsonString);
        Gson gson = new Gson();
        // Gson maps JSON keys onto MsgInfoListResp fields by name and skips keys with no matching
        // field. Malformed JSON throws, and parseJson passes that on; an empty body yields null
        // rather than an object.
        MsgInfoListResp msgInfoListResp = gson.fromJson(jsonString, MsgInfoListResp.class);
        return msgInfoListResp;
    }

    public MessageListForGetRequest(String position, String pagePast, String pageLength, String pageCursor, RequestCallback<MsgInfoListResp> callback) {
        super("/sns/json/profile/msg/get", callback);
        this.position = position;
        this.pagePast = pagePast;
        this.pageLength = pageLength;
        this.pageCursor = pageCursor;
    }
}
