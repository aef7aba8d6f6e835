/*
 * View click listener that closes the activity's popup through dismissPopup, the same action
 * AccountSettingItemClickListener takes.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

/**
 * 点击后关闭弹窗
 * 
 */
class AccountSettingRowClickListener implements View.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingRowClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
