/*
 * Reports the fragment's visit request as a toast: a fixed success message when the response is
 * ok, otherwise the response's own message. A request error is handed to the fragment's exception
 * toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class MajorFragmentVisitCallback implements RequestCallback{
	final StationCardMajorFragment fragment;

	MajorFragmentVisitCallback(StationCardMajorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleVisitResult((MojiBaseResp) result);
	}

	public void handleVisitResult(MojiBaseResp data) {
		if (data.ok()) {
			fragment.showToast("访问请求已成功发送");
		} else {
			fragment.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		fragment.showExceptionToast(err);

	}
}
