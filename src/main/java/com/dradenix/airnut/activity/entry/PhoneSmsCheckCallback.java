/*
 * Takes the phone-check reply in RegistForPhoneActivity. A phone flagged is_binded or
 * is_registered gets its own toast, and only when neither flag is 1 does the user learn that a
 * code was sent. Every path except that one calls startCountdown, including refusals and transport
 * errors.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class PhoneSmsCheckCallback implements RequestCallback {
    final RegistForPhoneActivity activity;

    PhoneSmsCheckCallback(RegistForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleSmsCodeCheck((SmsCodeResp) result);
    }

    public void handleSmsCodeCheck(SmsCodeResp smsCheckResp) {
        if (smsCheckResp.ok()) {
            // is_binded is tested before is_registered, so a reply with both set to 1 shows only
            // the bound toast.
            if (1 == smsCheckResp.is_binded) {
                // 手机号已被硬件绑定
                activity.showToastRes(R.string.toast_tel_has_binded);
                activity.startCountdown();
            } else if (1 == smsCheckResp.is_registered) {
                // 手机号已注册
                activity.showToastRes(R.string.toast_tel_has_regist);
                activity.startCountdown();
            } else {
                activity.showToastRes(R.string.toast_verification_code_has_send);
            }
        } else {
            activity.showToast(smsCheckResp.rc.p);
            activity.startCountdown();
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
        activity.startCountdown();
    }
}
