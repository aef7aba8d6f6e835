/*
 * Dialog click listener whose onClick takes no action for any button index it receives.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 弹窗空操作点击回调
 * 
 */
class AccountSettingNoopClickListener implements DialogInterface.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingNoopClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
