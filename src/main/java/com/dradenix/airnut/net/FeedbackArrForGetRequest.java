/*
 * Requests a page from "/sns/json/feedback/get" through the Live base class and parses it into
 * FeedbackArrResp. The REQUEST_TYPE enum supplies the page_past value, page_length is always sent,
 * and page_cursor is sent only when non-empty.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.FeedbackArrResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class FeedbackArrForGetRequest extends BaseLiveAsyncRequest {

    /**
     * Each constant carries the integer sent as page_past: NEW_REQUEST sends "0" and NEXT_PAGE
     * sends "1".
     */
    public enum REQUEST_TYPE {
        NEW_REQUEST(0), NEXT_PAGE(1);

        int mCode;

        REQUEST_TYPE(int code) {
            mCode = code;
        }
    }

    private REQUEST_TYPE requestType;
    private String pageLength;
    private String pageCursor;

    public FeedbackArrForGetRequest(REQUEST_TYPE requestType, String pageLength, String pageCursor, RequestCallback<FeedbackArrResp> callback) {
        super("/sns/json/feedback/get", callback);

        this.requestType = requestType;
        this.pageLength = pageLength;
        this.pageCursor = pageCursor;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseFeedbackArrResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();

        // A null requestType throws NullPointerException here, when parameters are built, not at
        // construction.
        param.put("page_past", requestType.mCode + "");
        param.put("page_length", pageLength);

        // A null or "" cursor leaves page_cursor out.
        if(!TextUtils.isEmpty(pageCursor)){
            param.put("page_cursor", pageCursor);
        }

        return param;
    }

    protected FeedbackArrResp parseFeedbackArrResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, FeedbackArrResp.class);
    }
}
