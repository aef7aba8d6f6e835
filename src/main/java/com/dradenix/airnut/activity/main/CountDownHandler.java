package com.dradenix.airnut.activity.main;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class CountDownHandler extends Handler {
	final CustomCountDownTimer timer;

	CountDownHandler(CustomCountDownTimer timer2) {
		this.timer = timer2;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (timer) {
			// stopTimeMillis is on the elapsedRealtime clock, so changes to the wall clock do not
			// shift it.
			final long millisLeft = timer.stopTimeMillis - SystemClock.elapsedRealtime();

			if (millisLeft <= 0) {
				timer.onFinish();
			} else if (millisLeft < timer.countDownInterval) {
				// no tick, just delay until done
				sendMessageDelayed(obtainMessage(1), millisLeft);
			} else {
				final long lastTickStart = SystemClock.elapsedRealtime();
				// If onTick takes 2300 ms with a 1000 ms interval, delay starts at -1300 and the
				// loop raises it to 700.
				timer.onTick(millisLeft);

				// take into account user's onTick taking time to execute
				long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

				// special case: user's onTick took more than interval to
				// complete, skip to next interval
				while (delay < 0)
					delay += timer.countDownInterval;

				// cancelled is checked only here; the last short wait and onFinish still run.
				if (!timer.cancelled) {
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	}
}
