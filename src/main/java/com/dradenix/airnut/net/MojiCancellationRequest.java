/*
 * Account cancellation request for the confirm_write_off path on the account host. The base class
 * signs and posts the JSON body, and parseJson maps the reply with Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiCancellationResp;
import com.dradenix.airnut.net.kernel.BaseAccountCancelAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class MojiCancellationRequest extends BaseAccountCancelAsyncRequest<MojiCancellationResp> {
    /**
     * setParams returns this same instance on every call, so the signed string and the posted body
     * are built from the same parameters.
     */
    private MojiRequestParams params = new MojiRequestParams();

    public MojiCancellationRequest(RequestCallback<MojiCancellationResp> callback) {
        super("/mapi/json/account/confirm_write_off", callback);
    }

    @Override
    public MojiRequestParams setParams() {
        return params;
    }


    @Override
    public MojiCancellationResp parseJson(String responseString) throws Exception {
        return new Gson().fromJson(responseString, MojiCancellationResp.class);
    }

}
