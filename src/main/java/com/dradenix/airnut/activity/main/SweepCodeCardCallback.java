/*
 * Fills the station card screen from a card response, dismissing the loading dialog first on both
 * success and error. On success it stores the card on the activity and loads its image into the
 * logo view through the shared ImageLoader. It also copies four text fields into labels and shows
 * the QR container. On failure a toast shows the response's message or the error.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.net.entity.StationCardResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

class SweepCodeCardCallback implements RequestCallback {

	final SweepCodeCardActivity activity;

	SweepCodeCardCallback(SweepCodeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleCardResult((StationCardResp) result);
	}

	public void handleCardResult(StationCardResp data) {
		activity.dismissLoadingDialog();
		if (data.ok()) {
			activity.stationCard = data.d;
			ImageLoader.getInstance().displayImage(activity.stationCard.ord.si, activity.logoImage);
			activity.stationNameText.setText(activity.stationCard.ord.sn);
			activity.indexText.setText(activity.stationCard.ord.lo);
			activity.dateText.setText(activity.stationCard.ord.nn);
			activity.locationText.setText(activity.stationCard.ord.sc);
			activity.qrContainer.setVisibility(View.VISIBLE);
			// The nickname label depends on ord.t. For "2" or "3" it shows is.wt when offi is "0",
			// and "0" otherwise. For "4" it shows "0". Any other value leaves the label as it was.
			if ((activity.stationCard.ord.t.equals("3") || activity.stationCard.ord.t
					.equals("2"))) {
				if (activity.stationCard.ord.offi.equals("0")) {
					String text = activity.stationCard.ord.is.wt;
					activity.nicknameText.setText(text);
				} else {
					activity.nicknameText.setText("0");
				}
			} else if (activity.stationCard.ord.t.equals("4")) {
				activity.nicknameText.setText("0");
			}
		} else {
			activity.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		activity.dismissLoadingDialog();
		activity.showExceptionToast(err);
	}
}
