/*
 * Takes the login reply in LoginForPhoneActivity, whose account may be a phone number or an email.
 * Success tracks an event for the account type and calls checkAccount with sns_id, leaving the
 * loading dialog open, while any failure closes the dialog and shows tip_login_fail.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class LoginResultCallback implements RequestCallback {
    final LoginForPhoneActivity activity;
    final String account;

    LoginResultCallback(LoginForPhoneActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleLoginResponse((MojiLoginResp) result);
    }

    public void handleLoginResponse(MojiLoginResp loginResult) {
        MojiLog.debug("LoginRequest", "end...");
        if (loginResult.ok()) {
            if (account.indexOf("@") > 0) {
                EventManager.getInstance().track(EVENT_TAG.LOGIN_SUCCESS_FROM_EMAIL);
            } else {
                EventManager.getInstance().track(EVENT_TAG.LOGIN_SUCCESS_FROM_TEL);
            }
            activity.checkAccount(loginResult.sns_id);
        } else {
                activity.dismissLoadingDialog();
                activity.showToastRes(R.string.tip_login_fail);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.dismissLoadingDialog();
        activity.showToastRes(R.string.tip_login_fail);
    }

}
