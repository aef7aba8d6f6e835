/*
 * Dialog click listener that finishes the feedback activity on any button click, without
 * dismissing the dialog itself first.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 点击退出的回调
 * 
 */
class FeedbackExitDialogListener implements DialogInterface.OnClickListener {
	final FeedbackMsgActivity activity;

	FeedbackExitDialogListener(FeedbackMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
