/*
 * Dialog click listener for accepting a visit request. It passes true and the request's
 * MessageInfo to the activity's handleAccessDecision, then records an ALLOW_VISIT_BTN event;
 * VisitApplyRefuseDialogListener does the same with false.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.MessageInfo;

/**
 * 弹窗点击确认
 * 
 */
class VisitApplyAllowDialogListener implements DialogInterface.OnClickListener {
	final VisitApplyAdapter adapter;
	final VisitApplyDealActivity activity;
	final MessageInfo info;

	VisitApplyAllowDialogListener(VisitApplyAdapter adapter, VisitApplyDealActivity activity, MessageInfo info) {
		this.adapter = adapter;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAccessDecision(true, info);
		EventManager.getInstance().track(EVENT_TAG.ALLOW_VISIT_BTN);
	}
}
