/*
 * Runnable posted by DetectCallback after a network error; it only re-applies the activity's
 * status bar.
 */
package com.dradenix.airnut.activity.main;

class DetectErrorRetryRunnable implements Runnable {
	final DetectCallback owner;

	DetectErrorRetryRunnable(DetectCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.applyStatusBar();
	}
}
