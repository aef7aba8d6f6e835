/*
 * Runs the first step of binding or changing a phone number: it checks the typed number, asks the
 * server whether it is already registered or bound, requests an SMS code, and then opens the
 * second step for a result. When an OAuth account exists and the title equals the modify title,
 * the user must first re-verify through Sina or QQ login, and a successful login inflates the
 * phone-entry stub in place. Otherwise the phone-entry stub is inflated at once. One loading
 * dialog spans the two chained SMS requests. A MODIFY_PHONE_RESULT_OK result from the second step
 * finishes this screen.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class BindOrModifyPhoneFirstActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {

	/**
	 * Only one stub is inflated at start; the phone stub may be inflated later, once OAuth
	 * verification succeeds.
	 */
	private ViewStub vs_bind_modify_phone_first, vs_com_oauth_verify;
	private TextView mTitleName;
	private LinearLayout ll_btn_sina, ll_btn_qq;
	private EditText mEtPhoneNum;
	private Button mBtnVerify;
	private ImageView mPhoneDelete;
	private Animation mAnimatShake;
	private TextView mErrorMsg;
	/**
	 * Request code for the second-step activity, checked in onActivityResult.
	 */
	private static final int MODIFY_PHONE_SECOND = 2;
	/**
	 * Kept as a field so onActivityResult can forward results to the Sina login; the QQ login is
	 * held only as a local variable.
	 */
	private SinaOauthLogin mSinaOauthLogin;
	private String mTitleStr,mSnsID;

	/**
	 * For the MODIFY_PHONE_SECOND request, only this result code finishes the screen.
	 */
	public static final int MODIFY_PHONE_RESULT_OK = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_bind_modify_phone_first_stubview);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		Intent intent = getIntent();
		// The "title" extra must be present whenever an OAuth account exists, because equals is
		// called on it; it is also shown as the title on each resume.
		mSnsID = intent.getStringExtra("snsID");
		mTitleStr = intent.getStringExtra("title");
		if (AccountKeeper.getInstance().getOauthInfo() != null && mTitleStr.equals(ResUtil.getString(R.string.skin_order_binding_phone_modify_title))) {
			vs_com_oauth_verify = (ViewStub) findViewById(R.id.vs_owner_com_oauth_verify);
			vs_com_oauth_verify.inflate();
			initOauthView();
			initOauthEvent();
		} else {
			vs_bind_modify_phone_first = (ViewStub) findViewById(R.id.vs_owner_bind_modify_phone_first);
			vs_bind_modify_phone_first.inflate();
			initMojiView();
		}
	}

	/**
	 * Must run only after the phone stub is inflated, since these ids are not in the hierarchy
	 * before that; the shake animation is loaded at most once.
	 */
	private void initMojiView() {
		mBtnVerify = (Button) findViewById(R.id.skin_phone_verify);
		mPhoneDelete = (ImageView) findViewById(R.id.skin_phone_delete);
		mEtPhoneNum = (EditText) findViewById(R.id.skin_phone_num);
		mErrorMsg = (TextView) findViewById(R.id.errorMsg);
		mBtnVerify.setOnClickListener(this);
		mPhoneDelete.setOnClickListener(this);
		mEtPhoneNum.setOnClickListener(this);
		if (mAnimatShake == null) {
			mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		}
	}

	private void initOauthView() {
		ll_btn_sina = (LinearLayout) findViewById(R.id.ll_btn_sina);
		ll_btn_qq = (LinearLayout) findViewById(R.id.ll_btn_qq);
		// Only the button for the account's own provider is made visible; other account types
		// leave both buttons as the layout defines them.
		if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.WEIBO) {
			ll_btn_sina.setVisibility(View.VISIBLE);
		} else if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.TENCENT) {
			ll_btn_qq.setVisibility(View.VISIBLE);
		}
	}

	private void initOauthEvent() {
		ll_btn_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				verifySinaLogin();
			}
		});

		ll_btn_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				verifyQQLogin();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleName.setText(mTitleStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MODIFY_PHONE_SECOND) {

			if (resultCode == MODIFY_PHONE_RESULT_OK) {
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			}
		}
		// Every result goes to the Sina login once one has been started, whatever the request
		// code; otherwise it goes to super.
		if (mSinaOauthLogin != null) {
			mSinaOauthLogin.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mPhoneDelete)) {
			mEtPhoneNum.setText("");
		} else if (v.equals(mEtPhoneNum)) {
			// The scroll to the bottom is posted 50 ms later instead of running inside the tap
			// handler.
			Handler scrollHandler = new Handler();
			final ScrollView loginScroll = (ScrollView) findViewById(R.id.loginScroll);
			scrollHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loginScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 50L);
		} else if (v.equals(mBtnVerify)) {
			// Checks run in order: network, then empty input, then RegexUtil. Empty input shows
			// phone_not_null with a shake, "12" shows the number-format tip, and a number that
			// passes goes to the server check.
			if (!Util.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
			} else {
				String phoneNum = mEtPhoneNum.getText().toString();
				if (!TextUtils.isEmpty(phoneNum)) {
					if (!RegexUtil.isPhoneNumber(phoneNum)) {
						mErrorMsg.setVisibility(View.VISIBLE);
						mErrorMsg.setText(R.string.skin_binding_phone_num_tips);
						mErrorMsg.startAnimation(mAnimatShake);
						return;
					}
					checkMobileValidHttp(phoneNum);

				} else {
					mErrorMsg.setVisibility(View.VISIBLE);
					mErrorMsg.setText(R.string.phone_not_null);
					mErrorMsg.startAnimation(mAnimatShake);
				}
			}
		}
	}

	private void checkMobileValidHttp(final String mobile) {
		// The loading dialog stays up into getSmsCodeHttp; every path that ends the chain
		// dismisses it.
		showLoadDialog();
		// With true, the response is read for mobileRegisted and mobileBinded; getSmsCodeHttp
		// sends the same request with false and checks only ok().
		MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, true, new RequestCallback<SmsCodeResp>() {
			@Override
			public void onRequestSucceed(SmsCodeResp response) {
				if (response.ok()) {
					// A number that is either registered or bound stops the flow with a dialog,
					// and no SMS code is requested.
					if (response.mobileRegisted() || response.mobileBinded()) {
						dismissLoadDialog();
						showBindedPhoneDialogForHasBind(R.string.bind_phone_has_been_binded);
					} else {
						getSmsCodeHttp(mobile);
					}
				} else {
					dismissLoadDialog();
					toast(R.string.obtain_checkcode_failed);
				}
			}

			@Override
			public void onRequestErr(Throwable e) {
				dismissLoadDialog();
				toast(e);
			}
		});
		request.doRequest();
	}

	private void showBindedPhoneDialogForHasBind(int message) {
		// A one-button notice; tapping OK only dismisses it and leaves the entered number as it
		// is.
		CustomDialog mCustomDialog = new CustomDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		mCustomDialog.show();
	}

	private void getSmsCodeHttp(final String mobile) {
		MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, false, new RequestCallback<SmsCodeResp>() {
			@Override
			public void onRequestSucceed(SmsCodeResp response) {
				// Dismissed first, so the dialog closes on both the ok and the failure branch
				// before moving to the second step.
				dismissLoadDialog();
				if (response.ok()) {
					go2Second(mobile);
				} else {
					toast(R.string.obtain_checkcode_failed);
				}
			}

			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
				dismissLoadDialog();
			}

		});
		request.doRequest();
	}

	/**
	 * Passes the phone number and the original snsID, and waits for a result under
	 * MODIFY_PHONE_SECOND.
	 */
	private void go2Second(String mobile) {
		Intent intent = new Intent(this, BindOrModifyPhoneSecondActivity.class);
		intent.putExtra("phonenum", mobile);
		intent.putExtra("snsID", mSnsID);
		startActivityForResult(intent, MODIFY_PHONE_SECOND);
	}

	@Override
	public void finish() {
		// The phone field is null on the OAuth path until verification succeeds, so the keyboard
		// is hidden only once the field exists.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEtPhoneNum != null) {
			imm.hideSoftInputFromWindow(mEtPhoneNum.getApplicationWindowToken(), 0);
		}
		super.finish();
	}

	/**
	 * On success, hides the OAuth stub, inflates the phone stub and binds its views; on failure it
	 * shows a fixed toast and stays on verification.
	 */
	private void verifyQQLogin() {
		QQOauthLogin qqOauthLogin = new QQOauthLogin(this);
		qqOauthLogin.oauthLogin(new AbsOauthLogin.LoginListener() {
			@Override
			public void onLoginSucceed(OauthUserInfo oauthUserInfo) {
				vs_com_oauth_verify.setVisibility(View.GONE);
				vs_bind_modify_phone_first = (ViewStub) findViewById(R.id.vs_owner_bind_modify_phone_first);
				vs_bind_modify_phone_first.inflate();
				initMojiView();
			}

			@Override
			public void onLoginFailed(String message) {
				toast("登录失败");
			}
		});
	}

	/**
	 * Same flow as the QQ verification, but the login object is stored so onActivityResult can
	 * pass it the Sina result.
	 */
	private void verifySinaLogin() {
		mSinaOauthLogin = new SinaOauthLogin(this);
		mSinaOauthLogin.oauthLogin(new AbsOauthLogin.LoginListener() {
			@Override
			public void onLoginSucceed(OauthUserInfo oauthUserInfo) {
				vs_com_oauth_verify.setVisibility(View.GONE);
				vs_bind_modify_phone_first = (ViewStub) findViewById(R.id.vs_owner_bind_modify_phone_first);
				vs_bind_modify_phone_first.inflate();
				initMojiView();
			}

			@Override
			public void onLoginFailed(String message) {
				toast("登录失败");
			}
		});
	}
}
