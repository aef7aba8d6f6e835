/*
 * Declares a POST login request that decodes its reply into MojiLoginResp, like the main login
 * request. Its only constructor is protected and passes null to the base request. setParams
 * returns whatever the params field holds, and this class never assigns that field.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.util.log.MojiLog;

import org.json.JSONException;

public class MojiLoginRequest_bak extends BaseLiveAsyncRequest {

    private MojiRequestParams params;

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseLoginResp(responseString);
    }

    @Override
    protected MojiRequestParams setParams() {
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiLoginResp parseLoginResp(String jsonString) throws JSONException {
        // It logs under the MojiLoginRequest tag, so its entries mix with those of the main login
        // request.
        MojiLog.debug("MojiLoginRequest", "jsonString = " + jsonString);
        Gson gson = new Gson();
        MojiLoginResp loginResp = gson.fromJson(jsonString, MojiLoginResp.class);
        return loginResp;
    }

    protected MojiLoginRequest_bak() {
        super(null);
    }
}
