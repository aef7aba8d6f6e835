// Stand-in for the Tencent QQ SDK's UserInfo (com.tencent.connect): the signed-in account's
// profile. The real one asks Tencent's open API; this one answers, from the main thread's queue,
// with the test account's profile: nickname "QQ用户" plus the last four characters of the open id,
// no avatar address, gender 男.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token == null ? null : token.getOpenId();
                if (openId == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "not signed in", "no access token"));
                    return;
                }
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    profile.put("figureurl_qq_1", "");
                    profile.put("gender", "男");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
