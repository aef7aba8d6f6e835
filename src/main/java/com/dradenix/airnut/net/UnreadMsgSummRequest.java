/*
 * Asks for the user's unread-message summary through the BaseLiveAsyncRequest base. It adds no
 * parameters of its own, and the reply is turned into an UnreadMessageResp by Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.UnreadMessageResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class UnreadMsgSummRequest extends BaseLiveAsyncRequest {
    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseUnreadMessageResp(JsonString);
    }

    public UnreadMsgSummRequest(RequestCallback<UnreadMessageResp> callback) {
        super("/sns/json/air_nut/get_unread", callback);
    }

    /**
     * Returns a fresh, empty parameter set, so the request carries only what the base class adds.
     */
    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        return params;
    }

    protected UnreadMessageResp parseUnreadMessageResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        UnreadMessageResp unreadMessageResp = gson.fromJson(JsonString, UnreadMessageResp.class);
        return unreadMessageResp;
    }
}
