/*
 * Runs the camera-permission check and then closes the popup; the catch lets the popup close even
 * when the check throws.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

/**
 * 检查相机权限后关闭弹窗
 * 
 */
class AccountSettingSaveListener implements View.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingSaveListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.checkCameraPermission();
		} catch (Exception e) {
		}
		activity.dismissPopup();
	}
}
