/*
 * When the dialog is confirmed and a network is available, sends the typed text as a visit request
 * through the activity. Without a network it shows the no-network message instead.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

class StationCardTextConfirmListener implements DialogInterface.OnClickListener {

	final StationCardActivity activity;
	final FilterEmojiEditText text;

	StationCardTextConfirmListener(StationCardActivity activity,
			FilterEmojiEditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Util.isNetworkAvailable(activity)) {
			// The text is passed on exactly as typed, even when it is empty.
			activity.applyVisitHouse(text.getText().toString());
		} else {
			activity.showToastRes(R.string.no_network);
		}
	}
}
