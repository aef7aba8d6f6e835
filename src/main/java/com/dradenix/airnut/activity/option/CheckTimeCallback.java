/*
 * Applies the server's current day and night check intervals to CheckTimeSettingFirstActivity. The
 * activity's parsing helper turns each time from the response into an index into intervalOptions,
 * and the matching label is stored and shown in its text view. A failed reply shows the server's
 * message, and the loading dialog is dismissed first on every path.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.net.entity.CheckTimeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class CheckTimeCallback implements RequestCallback {
	
	final CheckTimeSettingFirstActivity activity;
	
	CheckTimeCallback(CheckTimeSettingFirstActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleCheckTimeResponse((CheckTimeResp) resp);
	}

	public void handleCheckTimeResponse(CheckTimeResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			activity.dayIndex = CheckTimeSettingFirstActivity.callParseIntervalIndex(activity, resp.check_time.time);
			// The helper's result is used directly as an array index, so it has to fall inside
			// intervalOptions.
			activity.dayInterval =  activity.intervalOptions[activity.dayIndex];
			activity.nightIndex = CheckTimeSettingFirstActivity.callParseIntervalIndex(activity, resp.check_time.night_time);
			activity.nightInterval =  activity.intervalOptions[activity.nightIndex];
			activity.dayValueText.setText(activity.dayInterval);
			activity.nightValueText.setText(activity.nightInterval);			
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
