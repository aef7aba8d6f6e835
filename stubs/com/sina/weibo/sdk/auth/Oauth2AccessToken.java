// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): the result of a
// Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;
    private final Bundle bundle;

    /** expiresTime: when the token stops being valid, in epoch milliseconds. */
    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid == null ? "" : uid;
        this.token = token == null ? "" : token;
        this.expiresTime = expiresTime;
        this.bundle = new Bundle();
        bundle.putString("uid", this.uid);
        bundle.putString("access_token", this.token);
        bundle.putString("expires_in", String.valueOf(Math.max(0, (expiresTime - System.currentTimeMillis()) / 1000)));
        if (TextUtils.isEmpty(this.token)) {
            bundle.putString("code", "no token");
        }
    }

    /** A token that is present and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /** The raw sign-in answer: uid, access_token, expires_in and, on failure, code. */
    public Bundle getBundle() {
        return bundle;
    }
}
