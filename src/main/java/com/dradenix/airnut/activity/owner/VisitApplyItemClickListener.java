/*
 * Forwards a row click to the adapter's rightClickListener with the position fixed at
 * construction; while no listener is set, the click is ignored.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

/**
 * 访问请求列表条目点击回调，转发给右侧点击监听
 * 
 */
class VisitApplyItemClickListener implements View.OnClickListener {
	final VisitApplyAdapter adapter;
	final int position;

	VisitApplyItemClickListener(VisitApplyAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.rightClickListener != null) {
			adapter.rightClickListener.onRightClick(v, position);
		}
	}
}
