/*
 * Shows the activity's visit request result as a toast: a fixed success message when the response
 * is ok, otherwise the response's message. A request error is handed to the activity's exception
 * toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class VisitRequestCallback implements RequestCallback {

	final StationCardActivity activity;

	VisitRequestCallback(StationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleVisitResult((MojiBaseResp) result);
	}

	public void handleVisitResult(MojiBaseResp data) {
		if (data.ok()) {
			activity.showToast("访问请求已成功发送");
		} else {
			activity.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		activity.showExceptionToast(err);
	}
}
