/*
 * Second step of the SMS flow. An ok reply starts the activity's 60-second countdown thread and
 * disables the SMS button. Otherwise the reply's rc.p is shown, and request errors show an
 * exception toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class SmsCodeSendCallback implements RequestCallback {
    private final RetrievePsdForPhoneActivity activity;

    SmsCodeSendCallback(RetrievePsdForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleSmsSendResponse((SmsCodeResp) obj);
    }

    public void handleSmsSendResponse(SmsCodeResp resp) {
        if (resp.ok()) {
            activity.new CountdownThread().start();
            // Disabling here covers the gap before the first countdown message arrives.
            activity.smsButton.setEnabled(false);
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
    }
}
