/*
 * Dialog click listener for the feedback screen whose onClick takes no action for any button.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

/**
 * 弹窗空操作点击回调
 * 
 */
class FeedbackDialogNoopListener implements DialogInterface.OnClickListener {
	final FeedbackMsgActivity activity;

	FeedbackDialogNoopListener(FeedbackMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
