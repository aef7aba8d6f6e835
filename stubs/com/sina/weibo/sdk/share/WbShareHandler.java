// Stand-in for the Sina Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share). In the real flow
// the Weibo app posts the message and then returns to the sharing activity with a new intent,
// which doResultIntent reads. This stand-in posts nothing: shareMessage checks the message and,
// from the main thread's queue, delivers the Weibo app's "sent" answer to the activity's
// onNewIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** Extra of the answer intent: 0 sent, 1 cancelled, 2 failed. */
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored here; in the Weibo SDK, passing false lets the share fall back to
        // Weibo's web page when the Weibo app is missing.
        final int result = registered && message != null && message.textObject != null ? RESULT_OK : RESULT_FAIL;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Intent answer = new Intent(activity, activity.getClass());
                answer.putExtra(EXTRA_RESULT, result);
                new Instrumentation().callActivityOnNewIntent(activity, answer);
            }
        });
    }

    /** Reads the Weibo app's answer from the intent; intents without one are ignored. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
