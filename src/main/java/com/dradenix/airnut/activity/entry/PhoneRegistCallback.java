/*
 * Handles the reply to a phone registration in RegistForPhoneActivity. It keeps the phone and
 * password so that success can log in at once, after tracking REGISTER_SUCCESS_BY_TEL and storing
 * the returned sns_id. Refusals and errors only show a toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class PhoneRegistCallback implements RequestCallback {
    final RegistForPhoneActivity activity;
    final String phone;
    final String password;

    PhoneRegistCallback(RegistForPhoneActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleRegisterResponse((MojiRegistResp) result);
    }

    public void handleRegisterResponse(MojiRegistResp result) {
        if (result.ok()) {
            EventManager.getInstance().track(EVENT_TAG.REGISTER_SUCCESS_BY_TEL);
            activity.showToast("注册成功");
            // sns_id is parsed from text, so a non-numeric value throws NumberFormatException
            // after the success toast has shown, and loginMoji is skipped.
            AccountKeeper.saveSnsId(Integer.parseInt(result.sns_id));
            activity.loginMoji(phone, password);
        } else {
                activity.showToast(result.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
    }
}
