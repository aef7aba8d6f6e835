/*
 * Updates the SMS-code button from countdown messages. What 0 shows the remaining count with a
 * suffix, disables the button and tints it red_A1. What 1 restores the send-code label, re-enables
 * the button and tints it red_EC. Any other what value is ignored.
 */
package com.dradenix.airnut.activity.owner;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;

/**
 * 获取短信验证码倒计时回调
 * 
 */
class BindPhoneCountdownHandler extends Handler {
	final BindPhoneActivity activity;

	BindPhoneCountdownHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// For arg1 42, the label becomes "42" followed by the bind_phone_sending_code string.
			int time = msg.arg1;
			activity.sendCodeButton.setText(time + ResUtil.getString(R.string.bind_phone_sending_code));
			activity.sendCodeButton.setEnabled(false);
			activity.sendCodeButton.setTextColor(ResUtil.getColor(R.color.red_A1));
			break;
		case 1:
			activity.sendCodeButton.setText(R.string.bind_phone_send_code);
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setTextColor(ResUtil.getColor(R.color.red_EC));
			break;
		}
	}
}
