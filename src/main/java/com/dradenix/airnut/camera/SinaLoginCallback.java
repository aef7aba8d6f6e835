/*
 * Reacts to the Sina OAuth login result: a success starts the activity's Weibo share, and a
 * failure does nothing.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.SinaOauthLogin;

class SinaLoginCallback implements SinaOauthLogin.SinaOauthCallBack {
    final PreviewImageActivity activity;

    SinaLoginCallback(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        activity.shareToWeibo();
    }

    @Override
    public void onLoginFailure() {
    }
}
