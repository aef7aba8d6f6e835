/*
 * Cancels the dialog on every touch event the view receives, whether down, move or up.
 */
package com.dradenix.airnut.activity.owner;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸时关闭弹窗
 * 
 */
class PushSettingDialogTouchListener implements View.OnTouchListener {
	final PushSettingActivity activity;
	final AlertDialog dialog;

	PushSettingDialogTouchListener(PushSettingActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dialog.cancel();
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
