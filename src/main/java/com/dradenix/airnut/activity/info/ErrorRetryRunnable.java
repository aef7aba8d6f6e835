/*
 * When posted, runs detectNow again for the callback's own task; used after the request itself
 * fails.
 */
package com.dradenix.airnut.activity.info;

class ErrorRetryRunnable implements Runnable {
	final DetectResponseCallback parentCallback;
	ErrorRetryRunnable(DetectResponseCallback parentCallback){
		this.parentCallback = parentCallback;
	}
	@Override
	public void run() {
		parentCallback.activity.detectNow(parentCallback.detectItem);
	}
	
}
