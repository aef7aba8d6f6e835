/*
 * Handles the reply to sending an email verification code and closes the loading dialog on every
 * path. An ok reply shows a dialog whose text puts the target email between two string resources.
 * A rejected reply toasts the server message, and a request error toasts the exception.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;

/**
 * 发送邮箱验证回调
 * 
 */
class BindEmailCodeCallback implements RequestCallback<MojiBaseResp> {
	final BindEmailActivity activity;
	final String email;

	BindEmailCodeCallback(BindEmailActivity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	@Override
	public void onRequestSucceed(MojiBaseResp resp) {
		handleCodeResult(resp);
	}

	public void handleCodeResult(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			String message = ResUtil.getString(R.string.bind_email_dialog_code) + email + ResUtil.getString(R.string.bind_email_dialog_code2);
			activity.showErrorDialog(message);
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.showExceptionToast(ex);
		activity.dismissLoadingDialog();
	}
}
