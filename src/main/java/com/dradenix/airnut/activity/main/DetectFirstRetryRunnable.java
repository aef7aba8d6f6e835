/*
 * Runnable posted by DetectCallback after a refused response; it only re-applies the activity's
 * status bar.
 */
package com.dradenix.airnut.activity.main;

class DetectFirstRetryRunnable implements Runnable {
	final DetectCallback owner;

	DetectFirstRetryRunnable(DetectCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.applyStatusBar();
	}
}
