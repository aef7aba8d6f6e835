/*
 * Handles the phone-check reply that precedes a code resend in RegistForPhoneActivity. It keeps
 * the phone so that resendSmsCode can be called with it. A flagged phone, a refusal or an error
 * ends with a toast, and no countdown is started from here.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class PhoneSmsCodeCallback implements RequestCallback {
    final RegistForPhoneActivity activity;
    final String phone;

    PhoneSmsCodeCallback(RegistForPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleSmsCodeResponse((SmsCodeResp) result);
    }

    public void handleSmsCodeResponse(SmsCodeResp smsCodeResp) {
        if (smsCodeResp.ok()) {
            // The bound flag is checked first, so a reply with both flags at 1 gives the bound
            // toast, and resendSmsCode runs only when neither flag is 1.
            if (1 == smsCodeResp.is_binded) {
                // 手机号已被硬件绑定
                activity.showToastRes(R.string.toast_tel_has_binded);
            } else if (1 == smsCodeResp.is_registered) {
                // 手机号已注册
                activity.showToastRes(R.string.toast_tel_has_regist);
            } else {
                //开始重新获取验证码
                activity.resendSmsCode(phone);
            }
        } else {
            activity.showToast(smsCodeResp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
    }
}
