/*
 * Runnable run when the detect progress timer gives up. It shows a timeout toast, refreshes the
 * left view, and re-applies the status bar of the timer's activity.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;

import org.greenrobot.eventbus.EventBus;

class DetectTimeoutRunnable implements Runnable {
	final DetectAtOnceActivity.DetectProgressTimer task;

	DetectTimeoutRunnable(DetectAtOnceActivity.DetectProgressTimer task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showToast("获得检测数据超时，请重新检测");
		EventBus.getDefault().post(new UpdateLeftViewEvent(true, false));
		task.activity.applyStatusBar();
	}
}
