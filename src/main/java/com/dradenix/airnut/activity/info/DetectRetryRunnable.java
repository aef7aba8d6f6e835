/*
 * When posted, runs detectNow again for the callback's own task; used after a reply reports
 * failure.
 */
package com.dradenix.airnut.activity.info;

class DetectRetryRunnable implements Runnable {
	final DetectResponseCallback parentCallback;
	DetectRetryRunnable(DetectResponseCallback parentCallback){
		this.parentCallback = parentCallback;
	}
	@Override
	public void run() {
		parentCallback.activity.detectNow(parentCallback.detectItem);
	}
}
