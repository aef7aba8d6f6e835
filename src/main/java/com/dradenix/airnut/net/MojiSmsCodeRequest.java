/*
 * Asks the SMS endpoint for a verification code for a mobile number and decodes the reply into
 * SmsCodeResp. The constructor stores the number and a registered flag. setParams builds fresh
 * parameters from those fields on each call, and parseJson passes the body to parseSmsCodeResp for
 * Gson decoding.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.BaseSmsAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class MojiSmsCodeRequest extends BaseSmsAsyncRequest {
    private String mobile;
    private boolean isRegistered;

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseSmsCodeResp(responseString);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        // The flag travels as text, with true as "1" and false as "0". The same value fills both
        // is_registered and is_binded, so the two keys always agree.
        String registered = isRegistered ? "1" : "0";
        requestParams.put("is_registered", registered);
        requestParams.put("is_binded", registered);
        requestParams.put("mobile", mobile);
        return requestParams;
    }

    protected SmsCodeResp parseSmsCodeResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        SmsCodeResp smsCodeResp = gson.fromJson(jsonString, SmsCodeResp.class);
        return smsCodeResp;
    }

    public MojiSmsCodeRequest(String mobile, boolean isRegistered, RequestCallback<SmsCodeResp> callback) {
        super("/sns/json/account/mobile/get_smscode", callback);
        this.mobile = mobile;
        this.isRegistered = isRegistered;
    }
}
