/*
 * Registers a new account at the register path and decodes the reply into MojiRegistResp. The
 * constructor sets only the path and callback. setRegisterInfo fills the shared params object, and
 * setParams returns that object as it is. So setRegisterInfo must be called before sending, or no
 * registration fields go out. The nested ACCOUNT_TYPE enum supplies the numeric code sent as
 * position.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class MojiRegistRequest extends BaseLiveAsyncRequest {
    private MojiRequestParams params = new MojiRequestParams();

    @Override
    public Object parseJson(String responseString) throws Exception {
        return parseRegistResp(responseString);
    }

    public MojiRegistRequest(RequestCallback<MojiRegistResp> callback) {
        super("/sns/json/account/register", callback);
    }

    public MojiRegistRequest setRegisterInfo(ACCOUNT_TYPE type, String registerName, String registerPwd, String registerNick, String smsCode) {
        params.put("register_name", registerName);
        params.put("register_pwd", registerPwd);
        params.put("register_nick", registerNick);
        // position carries the account-type code: 1 for EMAIL, 2 for PHONE.
        params.put("position", String.valueOf(type.mCode));
        // sms_code is left out when it is null or empty; any other value is sent unchanged.
        if (!TextUtils.isEmpty(smsCode)) {
            params.put("sms_code", smsCode);
        }
        return this;
    }

    public MojiRegistResp parseRegistResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        MojiRegistResp registResp = gson.fromJson(jsonString, MojiRegistResp.class);
        return registResp;
    }

    @Override
    public MojiRequestParams setParams() {
        return params;
    }

    /**
     * This enum is separate from the AccountManager.ACCOUNT_TYPE that the login request uses, and
     * its codes are only sent by setRegisterInfo here.
     */
    public enum ACCOUNT_TYPE {
        EMAIL(1), PHONE(2);
        public int mCode;

        ACCOUNT_TYPE(int code) {
            mCode = code;
        }
    }
}
