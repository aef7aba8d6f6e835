/*
 * Handles the reply to an email registration for RegistForEmailActivity. It keeps the email and
 * password so that a successful registration can log in with the same credentials. A refused reply
 * or a transport error only shows a toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class EmailRegistCallback implements RequestCallback {
    final RegistForEmailActivity activity;
    final String email;
    final String password;

    EmailRegistCallback(RegistForEmailActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleRegisterResponse((MojiRegistResp) result);
    }

    public void handleRegisterResponse(MojiRegistResp result) {
        if (result.ok()) {
            activity.showToast("注册成功");
            // sns_id arrives as text, so a non-numeric value throws NumberFormatException here and
            // loginMoji never runs.
            AccountKeeper.saveSnsId(Integer.parseInt(result.sns_id));
            activity.loginMoji(email, password);
        } else {
                activity.showToast(result.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
    }

}
