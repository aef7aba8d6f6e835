/*
 * Receives the result of saving a station's volume from VolumeSettingActivity. It closes the
 * loading dialog in every case. On success it records the volume in Gl under the station id string
 * and finishes the activity.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class VolumeSaveCallback implements RequestCallback {

	final VolumeSettingActivity volumeActivity;

	VolumeSaveCallback(VolumeSettingActivity volume){
		volumeActivity = volume;
	}

	@Override
	public void onRequestSucceed(Object result) {
		// The result is cast to MojiBaseResp, so another result type throws ClassCastException.
		MojiBaseResp resp = (MojiBaseResp) result;
		handleSaveResponse(resp);
	}

	public void handleSaveResponse(MojiBaseResp saveResponse) {
		volumeActivity.dismissLoadingDialog();
		// A failed response shows its rc.p text and keeps the screen open.
		if (saveResponse.ok()) {
			EventManager.getInstance().track(EVENT_TAG.MANAGE_VOLUMN_FINISH);
			volumeActivity.showToast("保存成功");
			Gl.setVolume(volumeActivity.stationId + "", volumeActivity.volume + "");
			volumeActivity.finish();
		} else {
			volumeActivity.showToast(saveResponse.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable throwable) {
		volumeActivity.dismissLoadingDialog();
		volumeActivity.showExceptionToast(throwable);
	}
}
