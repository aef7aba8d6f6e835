package com.dradenix.airnut.activity.main;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Countdown driven by a Handler; subclasses receive onTick and onFinish.
 */
public abstract class CustomCountDownTimer {
	private final long millisInFuture;
	final long countDownInterval;
	long stopTimeMillis;
	boolean cancelled = false;
	private Handler handler = new CountDownHandler(this);

	public abstract void onFinish();

	public abstract void onTick(long millisUntilFinished);

	public CustomCountDownTimer(final long millisInFuture,
			final long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/**
	 * Removes the pending tick message (what = 1) and marks the timer as cancelled.
	 */
	public final void cancel() {
		this.handler.removeMessages(1);
		this.cancelled = true;
	}

	public final synchronized CustomCountDownTimer start() {
		// A zero or negative duration calls onFinish at once on the calling thread, with no
		// ticks.
		if (millisInFuture <= 0L) {
			onFinish();
		} else {
			// Uses elapsedRealtime, so changes to the wall clock do not move the end time.
			stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
			this.handler.sendMessage(this.handler.obtainMessage(1));
			this.cancelled = false;
		}
		return this;
	}

}
