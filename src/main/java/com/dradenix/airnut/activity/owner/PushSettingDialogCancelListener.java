/*
 * View click listener that cancels the push-time dialog it was built with; cancel, unlike dismiss,
 * also runs the dialog's cancel listener if one is set.
 */
package com.dradenix.airnut.activity.owner;

import android.app.AlertDialog;
import android.view.View;

/**
 * 推送时间弹窗点击关闭回调
 * 
 */
class PushSettingDialogCancelListener implements View.OnClickListener {
	final PushSettingActivity activity;
	final AlertDialog dialog;

	PushSettingDialogCancelListener(PushSettingActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
