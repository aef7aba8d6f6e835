/*
 * Handles the reply to a volume change. The loading dialog is dismissed on every path, a server
 * error shows its message, and success shows nothing and leaves the activity open.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class VolumeSettingCallback implements RequestCallback {

	final VolumeSettingActivity activity;
	
	VolumeSettingCallback(VolumeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleVolumeResponse((MojiBaseResp) resp);
	}

	public void handleVolumeResponse(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		if (!resp.ok()) {
			activity.showToast(resp.rc.p);
		}
		
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.dismissLoadingDialog();
		activity.showExceptionToast(e);
	}
}
