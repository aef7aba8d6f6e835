/*
 * View click listener that asks the adapter to show its deal dialog for the MessageInfo captured
 * when the listener was made.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

import com.dradenix.airnut.net.data.MessageInfo;

/**
 * 访问请求列表条目点击回调
 * 
 */
class VisitApplyDetailClickListener implements View.OnClickListener {
	final VisitApplyAdapter adapter;
	final MessageInfo info;

	VisitApplyDetailClickListener(VisitApplyAdapter adapter, MessageInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.showDealDialog(info);
	}
}
