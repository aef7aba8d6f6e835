/*
 * Continues the share dialog after Sina Weibo OAuth login. Success goes straight to shareToWeibo,
 * while failure shows the share_fail text as a long toast and closes the dialog activity.
 */
package com.dradenix.airnut.activity.main;

import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.SinaOauthLogin;

class SinaOauthCallbackImpl implements SinaOauthLogin.SinaOauthCallBack {
    final ShareDialogActivity activity;

    SinaOauthCallbackImpl(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        activity.shareToWeibo();
    }

    @Override
    public void onLoginFailure() {
        Toast.makeText(activity, activity.getString(R.string.share_fail), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
