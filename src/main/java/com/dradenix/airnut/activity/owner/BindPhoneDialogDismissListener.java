/*
 * Dialog click listener that only dismisses the dialog and leaves the phone-binding activity open,
 * unlike BindPhoneDismissListener.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 点击后关闭弹窗
 * 
 */
class BindPhoneDialogDismissListener implements DialogInterface.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneDialogDismissListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
