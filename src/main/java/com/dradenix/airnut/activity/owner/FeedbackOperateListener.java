/*
 * Answers the feedback adapter's operate callback. When the network is available, it hands the
 * feedback item to the activity's sendFeedback; otherwise it shows the no-network toast and sends
 * nothing.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.Feedback;
import com.dradenix.airnut.util.Util;

/**
 * 发送反馈
 * 
 */
class FeedbackOperateListener implements FeedbackMsgAdapter.OperateListener {
	final FeedbackMsgActivity activity;

	FeedbackOperateListener(FeedbackMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOperate(Feedback feedback) {
		if (Util.isNetworkAvailable(activity.getApplicationContext())) {
			activity.sendFeedback(feedback);
		} else {
			activity.showToastRes(R.string.no_network_common_toast);
		}
	}
}
