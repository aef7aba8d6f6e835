/*
 * Runnable run when the detect progress timer finishes. It refreshes the left view, asks listeners
 * to update the device list, and re-applies the status bar of the timer's activity.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;

import org.greenrobot.eventbus.EventBus;

class UpdateAirnutListRunnable implements Runnable {
	final DetectAtOnceActivity.DetectProgressTimer task;

	UpdateAirnutListRunnable(DetectAtOnceActivity.DetectProgressTimer task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The left-view event goes out before the list-change event; the status bar is updated
		// last.
		EventBus.getDefault().post(new UpdateLeftViewEvent(true, false));
		EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_AIRNUT_LIST));
		task.activity.applyStatusBar();
	}
}
