// Stand-in for the Sina Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). The real one signs in
// through the Weibo app or Weibo's web page; this one signs in at once: authorize hands the
// listener, from the main thread's queue, a valid token for a fixed test account (uid
// 1000000001, valid for 30 days).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public static final String STUB_UID = "1000000001";
    public static final String STUB_TOKEN = "weibo-token-1000000001";
    private static final long VALIDITY_MS = 30L * 24 * 60 * 60 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(STUB_UID, STUB_TOKEN, System.currentTimeMillis() + VALIDITY_MS));
            }
        });
    }

    /** The Weibo app's answer arrives here in the real flow; this stand-in has already answered. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
