/*
 * Handles the SMS-code verification reply. The loading dialog always closes, a rejected reply
 * shows the bind_phone_error toast and a request error toasts the exception; an ok reply triggers
 * nothing further here.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * 验证短信验证码回调
 * 
 */
class BindPhoneVerifyCallback implements RequestCallback<SmsCodeResp> {
	final BindPhoneActivity activity;

	BindPhoneVerifyCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(SmsCodeResp resp) {
		handleVerifyResult(resp);
	}

	public void handleVerifyResult(SmsCodeResp resp) {
		activity.dismissLoadingDialog();
		if (!resp.ok()) {
			activity.showToastRes(R.string.bind_phone_error);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.showExceptionToast(ex);
		activity.dismissLoadingDialog();
	}
}
