/*
 * Handles the avatar upload reply. A non-empty face name goes on to saveUserInfo with a null first
 * argument and the stored url, and the loading dialog stays open. A null or empty name, or a
 * request error, shows a toast and closes the dialog.
 */
package com.dradenix.airnut.activity.owner;

import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * 头像上传回调
 * 
 */
class AccountSettingUploadCallback implements RequestCallback<String> {
	final AccountSettingActivity activity;
	final String url;

	AccountSettingUploadCallback(AccountSettingActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onRequestSucceed(String faceName) {
		handleUploadUrl(faceName);
	}

	public void handleUploadUrl(String faceName) {
		if (!TextUtils.isEmpty(faceName)) {
			activity.saveUserInfo(null, faceName, url);
		} else {
			activity.showToastRes(R.string.account_upload_avatar_failed);
			activity.dismissLoadingDialog();
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.showExceptionToast(ex);
		activity.dismissLoadingDialog();
	}
}
