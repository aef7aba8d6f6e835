package com.dradenix.airnut.activity.owner;

import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

/**
 * 点击发送按钮回调
 * 
 */
class FeedbackSendClickListener implements View.OnClickListener {
	final FeedbackMsgActivity activity;

	FeedbackSendClickListener(FeedbackMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Offline, only a toast appears. Online, the click calls sendMessage and nothing else
		// here.
		if (Util.isNetworkAvailable(activity.getApplicationContext())) {
			activity.sendMessage();

		} else {
			activity.showToastRes(R.string.no_network_common_toast);
		}
	}
}
