/*
 * Resets an account password by mobile number at the phone reset-password path and decodes the
 * reply into MojiBaseResp. The constructor only stores the number, password and SMS code.
 * setParams builds fresh parameters from them when the base request asks, and parseJson passes the
 * body to Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class RetrievePsdForPhoneRequest extends BaseLiveAsyncRequest {
    private String mobile;
    private String password;
    private String smsCode;

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseBaseResp(responseString);
    }


    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        // Unlike registration, sms_code is always put, even when it is null or empty.
        requestParams.put("sms_code", smsCode);
        return requestParams;
    }

    protected MojiBaseResp parseBaseResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        // An empty body decodes to null and malformed JSON throws; both reach the caller through
        // parseJson.
        MojiBaseResp baseResp = gson.fromJson(jsonString, MojiBaseResp.class);
        return baseResp;
    }

    public RetrievePsdForPhoneRequest(String mobile, String password, String smsCode, RequestCallback<MojiBaseResp> callback) {
        super("/sns/json/account/mobile/reset_password", callback);
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;
    }
}
