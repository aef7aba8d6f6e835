/*
 * Describes a Weibo short-URL call with the access_token, status and url_long parameters sent by
 * GET. The response body is passed to the callback as raw text, without JSON parsing.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class WeiboShortRequest extends BaseCommAsyncRequest {
    private String accessToken;
    private String status;
    private String urlLong;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseWeiboShortText(jsonString);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("access_token", accessToken);
        params.put("status", status);
        params.put("url_long", urlLong);
        return params;
    }

    /**
     * Overrides the method so these parameters travel with a GET request.
     */
    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }

    /**
     * Returns the body unchanged, so any JSON decoding is left to the consumer.
     */
    protected String parseWeiboShortText(String jsonString) throws Exception {
        return jsonString;
    }

    /**
     * Passes null to the base constructor and takes no arguments.
     */
    protected WeiboShortRequest() {
        super(null);
    }
}
