/*
 * Handles the SMS-code reply for the stored mobile number. A number already registered or bound
 * shows an error dialog. A new number starts the countdown and resends the code. A rejected reply
 * or a request error shows a toast.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * 发送短信回调
 * 
 */
class BindPhoneSmsCallback implements RequestCallback<SmsCodeResp> {
	final BindPhoneActivity activity;
	final String mobile;

	BindPhoneSmsCallback(BindPhoneActivity activity, String mobile) {
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onRequestSucceed(SmsCodeResp resp) {
		handleSmsResult(resp);
	}

	public void handleSmsResult(SmsCodeResp resp) {
		if (resp.ok()) {
			if (resp.mobileRegisted() || resp.mobileBinded()) {
				activity.dismissLoadingDialog();
				activity.showErrorDialog(R.string.bind_phone_dialog_error);
			} else {
				// This branch leaves the loading dialog open while resendSmsCode runs for the same
				// mobile.
				activity.countDownTimer.start();
				activity.isSending = true;
				activity.resendSmsCode(mobile);
			}
		} else {
			activity.dismissLoadingDialog();
			activity.showToastRes(R.string.bind_phone_error);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.dismissLoadingDialog();
		activity.showExceptionToast(ex);
	}
}
