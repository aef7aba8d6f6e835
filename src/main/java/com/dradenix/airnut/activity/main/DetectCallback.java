/*
 * Handles the response to the immediate-detect request. A good response logs a CHECK_SHOW event
 * with code 1 and stores the server timestamp in detectTime. A refused response or a network error
 * schedules the activity's applyStatusBar after 2500 ms.
 */
package com.dradenix.airnut.activity.main;

import android.os.Handler;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.event.EventUtil;
import com.dradenix.airnut.net.entity.DetectResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class DetectCallback implements RequestCallback {
	final DetectAtOnceActivity activity;

	DetectCallback(DetectAtOnceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object object) {
		handleResult((DetectResp) object);
	}

	/**
	 * A refused response shows the server's message before the delayed call. Only a successful
	 * response updates detectTime.
	 */
	public void handleResult(DetectResp detectResp) {
		if (detectResp.ok()) {
			EventManager.getInstance().track(EVENT_TAG.CHECK_SHOW, EventUtil.formatVersion(activity.deviceGeneration, 1));
			activity.detectTime = detectResp.ts;
		} else {
			activity.showToast(detectResp.rc.p);
			// new Handler() binds to the looper of the thread delivering this callback, so the
			// runnable later runs on that thread.
			new Handler().postDelayed(new DetectFirstRetryRunnable(this), 2500);
		}
	}

	@Override
	public void onRequestErr(Throwable throwable) {
		// A network error logs CHECK_SHOW with code 2, unlike code 1 on success, and shows no
		// toast.
		EventManager.getInstance().track(EVENT_TAG.CHECK_SHOW, EventUtil.formatVersion(activity.deviceGeneration, 2));
		new Handler().postDelayed(new DetectErrorRetryRunnable(this), 2500);
	}
}
