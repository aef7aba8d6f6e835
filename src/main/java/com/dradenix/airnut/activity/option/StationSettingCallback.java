/*
 * Loads a station's settings into ManageActivity. On success it makes the name field focusable,
 * including by touch, stores resp.stationSet on the activity and passes it to applyStationSetting.
 * Otherwise it shows the server's message. The loading dialog is dismissed on every path.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.net.entity.StationSettingResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationSettingCallback implements RequestCallback{
	final ManageActivity activity;
	
	StationSettingCallback(ManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleStationSettingResponse((StationSettingResp) resp);
	}


	public void handleStationSettingResponse(StationSettingResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			activity.nameEdit.setFocusable(true);
			activity.nameEdit.setFocusableInTouchMode(true);
			activity. stationSetting = resp.stationSet;
			activity.applyStationSetting(activity.stationSetting);
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.showExceptionToast(e);
		activity.dismissLoadingDialog();
	}
}
