/*
 * Updates profile fields at the profile set-info path and decodes the reply into MojiBaseResp.
 * After construction, callers chain any mix of the setters. Each setter adds keys to the one
 * shared params object and returns this. setParams hands that same object to the base request, so
 * only fields set before sending go out. With no setter called, the request carries no profile
 * fields.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class SetUserInfoRequest extends BaseLiveAsyncRequest {

    private MojiRequestParams params = new MojiRequestParams();

    public enum GENDER {
        MEN(1), WOMEN(2);
        int mCode;

        GENDER(int code) {
            mCode = code;
        }
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseBaseResp(responseString);
    }


    @Override
    protected MojiRequestParams setParams() {
        return params;
    }

    public SetUserInfoRequest(RequestCallback<MojiBaseResp> callback) {
        super("/sns/json/profile/set_info", callback);
    }

    /**
     * old_pwd is sent only when it is non-empty. The new password goes under new_third_pwd when
     * isThirdAffiliate is true and under new_pwd otherwise. For example, setPassword(true, null,
     * p) adds only new_third_pwd.
     */
    public SetUserInfoRequest setPassword(boolean isThirdAffiliate, String oldPwd, String newPwd) {
        if (!TextUtils.isEmpty(oldPwd))
            params.put("old_pwd", oldPwd);
        if (isThirdAffiliate)
            params.put("new_third_pwd", newPwd);
        else
            params.put("new_pwd", newPwd);
        return this;
    }

    public SetUserInfoRequest setNick(String nick) {
        params.put("nick", nick);
        return this;
    }

    public SetUserInfoRequest setFace(String face) {
        params.put("face", face);
        return this;
    }

    /**
     * mobile and sms_code are always added together, even when either is null.
     */
    public SetUserInfoRequest setMobile(String mobile, String smsCode) {
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        return this;
    }

    public SetUserInfoRequest setEmail(String email) {
        params.put("email", email);
        return this;
    }

    /**
     * The owner page's background picture, as get_info returns it in background_url.
     */
    public SetUserInfoRequest setBackground(String backgroundUrl) {
        params.put("background_url", backgroundUrl);
        return this;
    }

    protected MojiBaseResp parseBaseResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp baseResp = gson.fromJson(jsonString, MojiBaseResp.class);
        // An empty body decodes to null and malformed JSON throws; both reach the caller through
        // parseJson.
        return baseResp;
    }

}
