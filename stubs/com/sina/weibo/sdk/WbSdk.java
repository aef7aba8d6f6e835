// Stand-in for the Sina Weibo SDK entry point (com.sina.weibo.sdk.WbSdk): keeps the app's
// registration for the sign-in and share stand-ins.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
