// Stand-in for the Tencent QQ SDK's Tencent (com.tencent.tauth). The real one signs in and shares
// through the QQ app and calls Tencent's open API; this one answers at once, from the main thread's
// queue: login signs in a fixed test account, shares and API requests report success. It sends
// nothing over the network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String STUB_OPEN_ID = "QQ0000000000000000000000000001";
    public static final String STUB_TOKEN = "qq-token-0001";
    /** Lifetime of a sign-in, in seconds (90 days). */
    public static final String STUB_EXPIRES_IN = "7776000";

    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in; the listener gets {ret, openid, access_token, expires_in}. */
    public int login(Activity activity, String scope, IUiListener listener) {
        // activity and scope are unused and nothing opens QQ; no listener of this stub ever gets
        // onError or onCancel, which the real SDK gives on failure or when the user backs out.
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", STUB_OPEN_ID);
            answer.put("access_token", STUB_TOKEN);
            answer.put("expires_in", STUB_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    /** An open API call: answered {ret: 0} without sending the request. */
    public void requestAsync(String graphPath, Bundle params, String httpMethod, Object requestListener,
            IUiListener listener) {
        complete(listener, ok());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, ok());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, ok());
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("msg", "ok");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private void complete(final IUiListener listener, final JSONObject answer) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
