/*
 * Handles the reply to saving the check interval chosen at a given list position. On success it
 * records that option as selected and rebuilds the list adapter to mark it. It then returns result
 * code 50 carrying the option label and the seconds value, using night-mode or day-mode extra
 * keys, and finishes the activity. On a server error it shows the message and rebuilds the adapter
 * with the previously saved selection, so the list shows that option again.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class CheckTimeSaveCallback implements RequestCallback {

	final CheckTimeSettingSecondActivity activity;
	final int position;
	final String secondValue;
	
	CheckTimeSaveCallback(CheckTimeSettingSecondActivity activity, int position, String secondValue) {
		this.activity = activity;
		this.position = position;
		this.secondValue = secondValue;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleSaveResponse((MojiBaseResp) resp);
	}

	public void handleSaveResponse(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		// A null response only dismisses the dialog: no toast appears and the activity stays open.
		if (resp != null) {
			if (resp.ok()) {
				EventManager.getInstance().track(EVENT_TAG.MANAGE_EVENT_TIME_FINISH);
				activity.selectedOption = activity.options[position];
				activity.optionList.setAdapter(new CheckTimeSettingListAdapter(activity.getApplicationContext(), 
						activity.selectedOption, activity.options));
				Intent intent = new Intent();
				if(activity.nightMode){
					intent.putExtra("NightCheckTime", activity.selectedOption);
					intent.putExtra("NightCheckTimeSecond",secondValue);
					
				}else{
					intent.putExtra("CheckTimeResp", activity.selectedOption);
					intent.putExtra("CheckTimeSecond",secondValue);
				}
				activity.setResult(50,intent);
				activity.finish();
			} else {
				activity.showToast(resp.rc.p);
				activity.optionList
						.setAdapter(new CheckTimeSettingListAdapter(
								activity.getApplicationContext(), activity.selectedOption,
								activity.options));
			}
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.showExceptionToast(e);
		activity.dismissLoadingDialog();
	}
}
