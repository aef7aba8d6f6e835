/*
 * Dismisses the loading dialog after a detect-mode request. If the response is non-null and ok, it
 * shows a fixed toast saying energy-saving mode was set. A failed response shows nothing, and a
 * network error shows the exception toast.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class DetectModeCallback implements RequestCallback {

	final SelectDetectModeActivity activity;
	
	DetectModeCallback(SelectDetectModeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleDetectModeResponse((MojiBaseResp) resp);
	}

	public void handleDetectModeResponse(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		if (resp !=null && resp.ok()) {
			activity.showToast("已设置为节能模式");
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.showExceptionToast(e);
		activity.dismissLoadingDialog();
	}
}
