/*
 * Handles the reply to renaming a station to the name captured at construction. On success it
 * tracks the rename event and resets the hint to its orange default label. It then clears focus
 * from the name field, reversing what ManageFocusListener set up, updates NutCtrl's cached name
 * for the station and shows a saved toast. Otherwise it shows the server's message. The loading
 * dialog is dismissed on every path.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;

class RenameStationCallback implements RequestCallback {

	final ManageActivity activity;
	final String name;
	
	RenameStationCallback(ManageActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleRenameResponse((MojiBaseResp) resp);
	}

	public void handleRenameResponse(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			EventManager.getInstance().track(EVENT_TAG.RENAME_STATION_SUCCESS);
			activity.nameHintText.setText(R.string.station_name_hint);
			activity.nameHintText.setTextColor(ResUtil
					.getColor(R.color.common_orange_color));
			activity.nameEdit.clearFocus();
			
			NutCtrl.getInstance().updateStationNameById(activity.stationId, name);
			activity.showToastRes(R.string.station_save_success);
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
