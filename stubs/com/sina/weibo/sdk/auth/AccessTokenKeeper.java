// Stand-in for the Sina Weibo SDK's AccessTokenKeeper (com.sina.weibo.sdk.auth): keeps the last
// Weibo token in the app's preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_in";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit().putString(KEY_UID, token.getUid()).putString(KEY_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES, token.getExpiresTime()).apply();
    }

    /** The saved token; an empty, invalid one when none was saved. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        return new Oauth2AccessToken(p.getString(KEY_UID, ""), p.getString(KEY_TOKEN, ""), p.getLong(KEY_EXPIRES, 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
