/*
 * Handles the server's reply to an address change for the station in AddressManageActivity, using
 * the address parts that AddressLocationListener left in the activity's statics. On success it
 * tracks an analytics event, saves the full joined address through Gl, returns result code 20 and
 * updates NutCtrl's cached address for the station before closing the activity. Any other reply
 * shows the server's message and leaves the activity open.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AddressModifyCallback implements RequestCallback {

	final AddressManageActivity activity;
	
	AddressModifyCallback(AddressManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleModifyResponse((MojiBaseResp) resp);
	}

	public void handleModifyResponse(MojiBaseResp resp) {
		// Dismissed before the response is checked, so the loading dialog closes on both the
		// success and the error path.
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			EventManager.getInstance().track(EVENT_TAG.MANAGE_MODIFY_ADDRESS_FINISH);
			Gl.setConfigLocation(AddressManageActivity.province + 
					AddressManageActivity.city + AddressManageActivity.district + 
					AddressManageActivity.town + AddressManageActivity.street);
			Intent intent = new Intent();
			// The city extra stops at the street name, and the street number travels in its own
			// extra, while the saved location and station address include both.
			intent.putExtra("SettingChangeAddressCity", AddressManageActivity.province + 
					AddressManageActivity.city + AddressManageActivity.district + 
					AddressManageActivity.town );
			intent.putExtra("SettingChangeAddressStreetNum", AddressManageActivity.street);
			activity.setResult(20,intent);
			
			NutCtrl.getInstance().updateStationAddressById(activity.stationId, 
					AddressManageActivity.province + AddressManageActivity.city + AddressManageActivity.district + AddressManageActivity.town + 
					AddressManageActivity.street );
			activity.finish();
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
