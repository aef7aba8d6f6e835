/*
 * Handles the detect-result poll for one station. Status 1 marks detection as stopped, can refresh
 * the station address from the configured address, tells the home screen to refresh, makes this
 * station current and starts the completion timer. Any other status, a refused response or a
 * network error leaves stopped false.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.net.entity.DetectResultResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class DetectResultCallback implements RequestCallback {
	final DetectAtOnceActivity activity;
	final long stationId;

	DetectResultCallback(DetectAtOnceActivity activity, long stationId) {
		this.activity = activity;
		this.stationId = stationId;
	}

	@Override
	public void onRequestSucceed(Object object) {
		handleResult((DetectResultResp) object);
	}

	/**
	 * requestSent is cleared on every path, including the error path below.
	 */
	public void handleResult(DetectResultResp resultResp) {
		if (resultResp.ok()) {
			if (resultResp.result.status == 1) {
				activity.stopped = true;
				// The configured address overwrites province, city and district, and blanks street
				// and address. If no address is configured, the statics keep their values but
				// updateStationLocation still runs.
				if (activity.updateAddress) {
					NutAddress address = Gl.getConfigAddress();
					if(address != null){
						DetectAtOnceActivity.stationProvince = address.province;
						DetectAtOnceActivity.stationCity = address.city;
						DetectAtOnceActivity.stationDistrict = address.district;
						DetectAtOnceActivity.stationStreet = "";
						DetectAtOnceActivity.stationAddress = "";
					}
					activity.updateStationLocation();
				}
				EventBus.getDefault().post(new NutRefreshHomeDataEvent());
				// The home refresh event is posted before the current station changes, and the
				// completion timer starts last.
				NutCtrl.getInstance().setCurStation(stationId);
				activity.startCompleteTimer();
			} else {
				activity.stopped = false;
			}
		} else {
			activity.stopped = false;
		}
		activity.requestSent = false;
	}

	@Override
	public void onRequestErr(Throwable throwable) {
		activity.stopped = false;
		activity.requestSent = false;
	}
}
