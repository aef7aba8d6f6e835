/*
 * Sends internalid with a GET and parses the reply into InternalCityIdResp. It is the only request
 * here that overrides the HTTP method, and the only one that passes a literal null to its base
 * constructor.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.InternalCityIdResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

// 获取内部城市ID
public class InternalCityIdRequest extends BaseHasAsyncRequest {

    private String internalId;

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseInternalCityIdResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("internalid", internalId);
        return param;
    }

    protected InternalCityIdResp parseInternalCityIdResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, InternalCityIdResp.class);
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }

    /**
     * Protected, takes no callback, and calls the one-argument base constructor with null.
     */
    protected InternalCityIdRequest() {
        super(null);
    }
}
