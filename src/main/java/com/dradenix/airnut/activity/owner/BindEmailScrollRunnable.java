/*
 * Scrolls the activity's scrollView to its bottom with fullScroll(FOCUS_DOWN), which also gives
 * focus to the bottommost focusable view.
 */
package com.dradenix.airnut.activity.owner;

import android.widget.ScrollView;

/**
 * 将scrollview滚动到底部
 * 
 */
class BindEmailScrollRunnable implements Runnable {
	final BindEmailActivity activity;

	BindEmailScrollRunnable(BindEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
