/*
 * Runs the first step of password recovery by phone: it checks the entered number, then requests
 * an SMS code and opens the second step. The number must pass a local format check, then a server
 * check showing that it is bound or registered, and only then is the code requested. The second
 * step is started for a result, and if it returns RESULT_OK this screen finishes too. Input errors
 * are shown in an inline message with a shake animation, and network or server errors are shown as
 * toasts.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;

/** 
 * @Description:通过手机号找回密码的第一个页面
 */
public class RetrievePsdForPhoneFirstActivity extends BaseSimpleFragmentActivity implements View.OnClickListener{
	private TextView mTitleName;
	private Button mBtnVerify;
	private EditText mEtPhoneNum;
	private ImageView mPhoneDelete;
	private Animation mAnimatShake;
	private TextView mErrorMsg;
	private String mPhoneNum;
	/**
	 * Request code that links startActivityForResult in getSMSCodeHttp to onActivityResult.
	 */
	private static final int MODIFY_PHONE_SECOND = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_retrieve_phone_psw_first);
		initView();
	}
	
	private void initView(){
		this.mTitleName = (TextView) this.findViewById(R.id.tv_title_name);
		mBtnVerify = (Button) findViewById(R.id.skin_phone_verify);
		mBtnVerify.setOnClickListener(this);
		mPhoneDelete = (ImageView) findViewById(R.id.skin_phone_delete);
		mPhoneDelete.setOnClickListener(this);
		mEtPhoneNum = (EditText) findViewById(R.id.skin_phone_num);
		mErrorMsg = (TextView) findViewById(R.id.errorMsg);
		// The shake animation is loaded once and reused for every input error.
		if (this.mAnimatShake == null) {
			this.mAnimatShake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.mTitleName.setText(R.string.retrieve_psd_activity_title);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the second step closes this screen. Any other result leaves it
		// open so the user can try again.
		if(requestCode == MODIFY_PHONE_SECOND && resultCode == RESULT_OK){
			finish();
		}
	}
	
	@Override
	public void finish() {
		// Hides the soft keyboard before the window goes away, skipping this when the phone field
		// was never bound.
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(mEtPhoneNum != null){
			imm.hideSoftInputFromWindow(this.mEtPhoneNum.getApplicationWindowToken(), 0);
		}
		super.finish();
	}
	
	/**
	 * 验证手机号是可合法
	 */
	private void checkMobileValidHttp(final String phoneNum) {
		MojiSmsCodeRequest smsCodeRequest = new MojiSmsCodeRequest(phoneNum, true,
				new RequestCallback<SmsCodeResp>() {
					@Override
					public void onRequestSucceed(SmsCodeResp esp) {
						if (esp.ok()) {
							// This is the reverse of the sign-up check: recovery goes on only when
							// the number is already bound or registered. An unknown number shows
							// retrieve_pass_for_login_fail.
							if (esp.mobileBinded() || esp.mobileRegisted()) {
								getSMSCodeHttp(phoneNum); // 认证手机通过后重新获得验证码
							} else {
								toast(R.string.retrieve_pass_for_login_fail);
								dismissLoadDialog();
							}
						} else {
							toast(esp.rc.p);
							dismissLoadDialog();
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						dismissLoadDialog();
						toast(error);
					}
				});
		smsCodeRequest.doRequest();
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getSMSCodeHttp(final String phoneNum) {
		MojiSmsCodeRequest smsCodeRequest = new MojiSmsCodeRequest(phoneNum, false,
				new RequestCallback<SmsCodeResp>() {
					@Override
					public void onRequestSucceed(SmsCodeResp esp) {
						// On ok it opens the second step with the number under the "phonenum"
						// extra. The load dialog is dismissed whether or not the response is ok.
						if (esp.ok()) {
							Intent intent = new Intent(
									RetrievePsdForPhoneFirstActivity.this,
									RetrievePsdForPhoneSecondActivity.class);
							intent.putExtra("phonenum", phoneNum);
							startActivityForResult(intent, MODIFY_PHONE_SECOND);
						} else {
							toast(esp.rc.p);
						}
						dismissLoadDialog();
					}
					public void onRequestErr(Throwable error) {
						dismissLoadDialog();
						toast(error);
					}
				});
		smsCodeRequest.doRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_phone_delete:
			// Clears the phone field only and leaves any shown error message as it is.
			this.mEtPhoneNum.setText("");
			break;
		case R.id.skin_phone_verify: // 验证
			if (Util.isNetworkAvailable(this)) {
				mPhoneNum = this.mEtPhoneNum.getText().toString();
				// The number is not trimmed, so it is checked with the spaces still in it. An
				// empty field and a bad format each show their own message with the shake
				// animation.
				if (this.mPhoneNum != null && !"".equals(this.mPhoneNum)) {
					if (RegexUtil.isPhoneNumber(mPhoneNum)) {
						checkMobileValidHttp(mPhoneNum);
					} else {
						this.mErrorMsg.setVisibility(View.VISIBLE);
						this.mErrorMsg.setText(R.string.skin_binding_phone_num_tips);
						this.mErrorMsg.startAnimation(mAnimatShake);
					}
				} else {
					mErrorMsg.setVisibility(View.VISIBLE);
					mErrorMsg.setText(R.string.phone_not_null);
					mErrorMsg.startAnimation(mAnimatShake);
				}
			} else {
				toast(R.string.network_exception);
			}
			break;
		}
	}

}
