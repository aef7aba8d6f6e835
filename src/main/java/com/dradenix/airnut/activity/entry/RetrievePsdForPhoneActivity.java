/*
 * Screen for resetting a password by phone. The SMS button validates the number, and a check
 * request confirms the number is bound or registered. A second request then sends the code, and a
 * background thread counts down 60 seconds through CountdownHandler. Submit validates the password
 * and sends three things: the phone from the last SMS click, the MD5 of the password and the typed
 * code. The destroyed flag, set in onDestroy, stops the countdown thread.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.RetrievePsdForPhoneRequest;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

public class RetrievePsdForPhoneActivity extends BaseFragmentActivity
		implements
			View.OnClickListener {
	private TextView titleText, submitText;
	/**
	 * Package-visible so CountdownHandler and SmsCodeSendCallback can change its state.
	 */
	Button smsButton;
	private EditText codeInput, phoneInput, passwordInput;
	/**
	 * Written in onDestroy and polled by CountdownThread to end its loop early.
	 */
	private boolean destroyed;
	/**
	 * Holds the number from the last SMS button click. resetPassword sends this value, not the
	 * current text of the phone field.
	 */
	private String phone;

	/**
	 * Built while the activity is constructed, so it uses that thread's looper, and
	 * CountdownThread's messages are handled there.
	 */
	private final Handler countdownHandler = new CountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// initViews looks up its views in this layout.
		setContentView(R.layout.activity_retrieve_psd_phone);
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		smsButton = (Button) findViewById(R.id.sms_btn);
		smsButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.phone_edit);
		passwordInput = (EditText) findViewById(R.id.password_edit);
		codeInput = (EditText) findViewById(R.id.code_edit);
		submitText = (TextView) findViewById(R.id.login);
		submitText.setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initAfterPermission() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleText.setText(R.string.retrieve_psd_activity_title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 with RESULT_OK closes this screen as well.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard using the phone field's window token before closing. This is skipped
		// if the views were never bound.
		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (phoneInput != null)
			systemService.hideSoftInputFromWindow(phoneInput.getApplicationWindowToken(), 0); // 强制隐藏键盘
		super.finish();
	}

	private void checkPhoneAndSendSms(String phone) {
		// The true flag makes this a check request. SmsCodeCheckCallback sends the code only for a
		// bound or registered number.
		new MojiSmsCodeRequest(phone, true, new SmsCodeCheckCallback(this, phone)).doRequest();
	}

	void sendSmsCode(String phone) {
		// The false flag sends the actual code. On success, SmsCodeSendCallback starts the
		// countdown.
		new MojiSmsCodeRequest(phone, false, new SmsCodeSendCallback(this)).doRequest();
	}

	/**
	 * Sends message 10 with the remaining seconds once a second, from 60 down to 1, then sends 11
	 * after the last second. Leaving early because of destroyed skips the 11.
	 */
	class CountdownThread extends Thread {
		@Override
		public void run() {
			super.run();
			int count = 60;
			while (count > 0 && !destroyed) {
				Message msg = countdownHandler.obtainMessage(10);
				msg.arg1 = count;
				countdownHandler.sendMessage(msg);
				try {
					// An interruption is only logged; the count still drops and the loop goes on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					MojiLog.warn(this, e);
				}
				count--;
				if (count == 0) {
					countdownHandler.sendEmptyMessage(11);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sms_btn :
				// The network, empty and phone-format checks each show a toast and stop before any
				// request is made.
				if (!Util.isNetworkAvailable(this)) {
					showToastRes(R.string.network_connection_fail);
					return;
				}
				phone = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToastRes(R.string.phone_not_null);
					return;
				} else if (!RegexUtil.isPhoneNumber(phone)) {
					showToastRes(R.string.skin_binding_phone_num_tips);
					return;
				}
				checkPhoneAndSendSms(phone);
				break;
			case R.id.login :
				String password = passwordInput.getText().toString();
				String code = codeInput.getText().toString();
				if (!Util.isNetworkAvailable(this)) {
					showToastRes(R.string.network_connection_fail);
					return;
				}
				// An empty password and one that fails RegexUtil.isValidPassword get different
				// toasts.
				if (TextUtils.isEmpty(password)) {
					showToastRes(R.string.account_password_empty);
					return;
				} else if (!RegexUtil.isValidPassword(password)) {
					showToastRes(R.string.account_password_invalid);
					return;
				}
				resetPassword(code, password);
				break;
		}
	}

	private void resetPassword(String code, String password) {
		showLoadingDialog();
		// The password is MD5-hashed before sending; the SMS code is passed as typed.
		new RetrievePsdForPhoneRequest(phone, MD5Util.getMD5(password), code, new ResetPasswordCallback(this)).doRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// CountdownThread sees the flag at its next loop check, up to a second later.
		destroyed = true;
	}
}
