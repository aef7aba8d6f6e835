/*
 * Dialog click listener that dismisses the dialog and then finishes the phone-binding activity,
 * whichever button was pressed.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 弹窗点击后关闭并退出页面
 * 
 */
class BindPhoneDismissListener implements DialogInterface.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneDismissListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
