/*
 * View click listener that closes the activity's popup through dismissPopup, whichever view was
 * clicked.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

/**
 * 点击后关闭弹窗
 * 
 */
class AccountSettingItemClickListener implements View.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingItemClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
