/*
 * Dialog click listener that logs the user out through the activity's logout method, whatever
 * button index it receives.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 退出登录弹窗点击确认的回调
 * 
 */
class AccountSettingDialogListener implements DialogInterface.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingDialogListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.logout();
	}
}
