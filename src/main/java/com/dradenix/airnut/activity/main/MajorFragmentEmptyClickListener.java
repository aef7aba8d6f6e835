/*
 * A dialog click handler for the station-card fragment that ignores the click; the fragment it
 * stores is not used here.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class MajorFragmentEmptyClickListener implements DialogInterface.OnClickListener {

	final StationCardMajorFragment fragment;

	MajorFragmentEmptyClickListener(StationCardMajorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
