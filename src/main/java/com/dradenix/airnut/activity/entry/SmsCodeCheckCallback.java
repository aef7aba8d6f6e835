/*
 * First step of the phone reset SMS flow. An ok reply for a bound or registered number triggers
 * the real code send. An ok reply for any other number shows a retrieval failure toast, and a
 * non-ok reply shows rc.p.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class SmsCodeCheckCallback implements RequestCallback {

    private final RetrievePsdForPhoneActivity activity;
    /**
     * Kept from the click so the send uses the same number that was checked.
     */
    private final String phone;

    SmsCodeCheckCallback(RetrievePsdForPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleSmsCodeResponse((SmsCodeResp) obj);
    }

    public void handleSmsCodeResponse(SmsCodeResp resp) {
        if (resp.ok()) {
            if (resp.mobileBinded() || resp.mobileRegisted()) {
                activity.sendSmsCode(phone);
            } else {
                activity.showToastRes(R.string.retrieve_pass_for_login_fail);
            }
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
    }
}
