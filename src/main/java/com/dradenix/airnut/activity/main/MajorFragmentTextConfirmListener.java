package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

class MajorFragmentTextConfirmListener implements DialogInterface.OnClickListener{
	final StationCardMajorFragment fragment;
	final FilterEmojiEditText text;

	MajorFragmentTextConfirmListener(StationCardMajorFragment fragment,
			FilterEmojiEditText text) {
		this.fragment = fragment;
		this.text = text;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This uses Util.isNetworkAvailable(), while the activity version uses
		// isNetworkAvailable(activity). The entered text is passed on even if empty.
		if (Util.isNetworkAvailable()) {
			fragment.applyVisitHouse(text.getText().toString());
		} else {
			fragment.showToastRes(R.string.no_network);
		}
	}
}
