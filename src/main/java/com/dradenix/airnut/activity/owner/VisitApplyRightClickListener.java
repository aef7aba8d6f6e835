/*
 * Implements the adapter's OnRightClickListener for the visit-request screen and receives the
 * clicked view and its row position from VisitApplyItemClickListener.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

/**
 * 列表条目右侧点击回调
 * 
 */
class VisitApplyRightClickListener implements VisitApplyAdapter.OnRightClickListener {
	final VisitApplyDealActivity activity;

	VisitApplyRightClickListener(VisitApplyDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View v, int position) {
	}
}
