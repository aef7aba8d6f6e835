/*
 * Callback for StationCardActivity's station card request. On success it writes the owner's
 * avatar, station name, location, nickname and subtitle into the views, and copies sid, vis, f and
 * sn into activity fields. It then shows the content layout and closes the loading dialog, and
 * finally lets the type field choose the indoor card or the private layout.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.weldabex.code.util.CaptureActivity;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.StationCardResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Fills the station card views from the response. On a request error it falls back to the empty
 * layout.
 */
class StationCardViewCallback implements RequestCallback {

	/**
	 * Views of this activity are changed directly, so the callback must be delivered on the UI
	 * thread.
	 */
	final StationCardActivity activity;

	StationCardViewCallback(StationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleResult((StationCardResp) result);
	}

	public void handleResult(StationCardResp data) {
		// Inside an ok reply, d and d.ord are read with no null checks, so both must be present or
		// a NullPointerException is thrown.
		if (data.ok()) {
			activity.loadImage(activity.avatarImage, data.d.ord.si,
					R.drawable.default_cover);
			activity.stationNameText.setText(data.d.ord.sn);
			activity.locationText.setText(data.d.ord.lo);
			activity.nicknameText.setText(data.d.ord.nn);
			activity.snsId = data.d.ord.sid;
			activity.visibility = data.d.ord.vis;
			activity.followed = data.d.ord.f;
			activity.stationName = data.d.ord.sn;

			activity.subtitleText.setText(data.d.ord.sc);

			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.dismissLoadingDialog();

			// Type values other than "3" and "4" leave the status text and the private/info
			// layouts as they already were.
			if (data.d.ord.t.equals("3")) {
				activity.statusText.setText("室内环境");
				activity.showStationCard(data.d);
			} else if (data.d.ord.t.equals("4")) {
				// Type "4" swaps the info layout and tip text for the private layout, and
				// showStationCard is not called.
				activity.privateLayout.setVisibility(View.VISIBLE);
				activity.infoLayout.setVisibility(View.GONE);
				activity.tipText.setVisibility(View.GONE);
			}
		} else {
			// A response that is not ok keeps the content layout in its current visibility and
			// only shows the server message.
			activity.dismissLoadingDialog();
			// rc.p is shown as a toast after the dialog is dismissed, so the dialog never stays up
			// on this branch either.
			activity.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		// Dismissed before the source check, so the dialog closes on every error path.
		activity.dismissLoadingDialog();
		// The empty layout is shown only when the card was opened from the QR capture screen.
		// Otherwise the views stay as they are, with the loading dialog dismissed.
		if (activity.sourceTag != null
				&& activity.sourceTag.equals(CaptureActivity.class.getSimpleName())) {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
