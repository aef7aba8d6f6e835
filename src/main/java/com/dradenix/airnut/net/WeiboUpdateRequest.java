/*
 * Posts a Weibo status by sending access_token and status with POST, and it hands back the raw
 * response text without parsing it.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

/**
 * 发布微博
 */
public class WeiboUpdateRequest extends BaseCommAsyncRequest {

    private String accessToken;
    private String status;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseWeiboUpdateText(jsonString);
    }

    /**
     * Only two parameters are sent; the text goes under status.
     */
    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("access_token", accessToken);
        params.put("status", status);
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    /**
     * Returns the body unchanged; callers must parse the JSON themselves.
     */
    protected String parseWeiboUpdateText(String jsonString) throws Exception {
        return jsonString;
    }

    /**
     * Gives the base class a null and sets no fields itself.
     */
    protected WeiboUpdateRequest() {
        super(null);
    }
}
