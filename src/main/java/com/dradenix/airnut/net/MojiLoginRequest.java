/*
 * Posts an account login to the login path and decodes the reply into MojiLoginResp. It does not
 * rebuild parameters in setParams. Instead the constructor fills one parameter object with name,
 * password and the MOJI user type, and withProfile can then replace the type and add profile
 * fields. setParams returns that same object, so any withProfile call must come before the base
 * request reads the parameters.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.json.JSONException;

public class MojiLoginRequest extends BaseLiveAsyncRequest {

    /**
     * Shared by the constructor, withProfile and setParams; it is created with the instance, so
     * setParams never returns null.
     */
    private MojiRequestParams params = new MojiRequestParams();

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

    public MojiLoginRequest(String loginName, String loginPwd, RequestCallback<MojiLoginResp> callback) {
        super("/sns/json/account/login", callback);
        params.put("login_name", loginName);
        params.put("login_pwd", loginPwd);
        // This is the default user type; withProfile puts a new value under the same user_type
        // key.
        params.put("user_type", String.valueOf(AccountManager.ACCOUNT_TYPE.MOJI.mCode));
    }

    /**
     * Returns this so it can be chained onto the constructor. birth is sent as its decimal text,
     * so 42 goes out as "42", and gender goes out under the key sex.
     */
    public MojiLoginRequest withProfile(AccountManager.ACCOUNT_TYPE type, String nick, String face, String gender, long birth, String signature, String token) {
        params.put("user_type", String.valueOf(type.mCode));
        params.put("nick", nick);
        params.put("face", face);
        params.put("sex", gender);
        params.put("birth", String.valueOf(birth));
        params.put("sign", signature);
        params.put("access_token", token);
        return this;
    }

    /**
     * It declares JSONException, but Gson failures are unchecked and reach the caller through
     * parseJson anyway.
     */
    protected MojiLoginResp parseLoginResp(String jsonString) throws JSONException {
        MojiLog.debug("MojiLoginRequest", "jsonString = " + jsonString);
        Gson gson = new Gson();
        MojiLoginResp loginResp = gson.fromJson(jsonString, MojiLoginResp.class);
        return loginResp;
    }
}
