/*
 * Dialog click listener for refusing a visit request. It passes false and the MessageInfo to
 * handleAccessDecision, then records a REFUSE_VISIT_BTN event, after the decision has been handed
 * off.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.MessageInfo;

/**
 * 弹窗点击拒绝
 * 
 */
class VisitApplyRefuseDialogListener implements DialogInterface.OnClickListener {
	final VisitApplyAdapter adapter;
	final VisitApplyDealActivity activity;
	final MessageInfo info;

	VisitApplyRefuseDialogListener(VisitApplyAdapter adapter, VisitApplyDealActivity activity, MessageInfo info) {
		this.adapter = adapter;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAccessDecision(false, info);
		EventManager.getInstance().track(EVENT_TAG.REFUSE_VISIT_BTN);
	}
}
