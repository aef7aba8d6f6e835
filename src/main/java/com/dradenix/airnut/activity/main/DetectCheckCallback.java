/*
 * Handles the response to a detect check. When the server accepts it, the station address pieces
 * held as statics on DetectAtOnceActivity are joined into the configured location. A refusal is
 * only logged, and a network error becomes an exception toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class DetectCheckCallback implements RequestCallback {
	final DetectAtOnceActivity activity;

	DetectCheckCallback(DetectAtOnceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object object) {
		handleResult((MojiBaseResp) object);
	}

	public void handleResult(MojiBaseResp baseResp) {
		if (baseResp.ok()) {
			// The parts are joined with no separator. When DetectResultCallback has cleared street
			// and address to "", the result is just province + city + district.
			Gl.setConfigLocation(DetectAtOnceActivity.stationProvince
					+ DetectAtOnceActivity.stationCity + DetectAtOnceActivity.stationDistrict
					+ DetectAtOnceActivity.stationStreet + DetectAtOnceActivity.stationAddress);
		} else {
			MojiLog.debug("DetectAtOnceRequest", " resp.rc.p 2 = " + baseResp.rc.p);
		}

	}

	@Override
	public void onRequestErr(Throwable throwable) {
		activity.showExceptionToast(throwable);

	}

}
