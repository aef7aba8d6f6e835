/*
 * Launch screen that hides the login and register buttons, asks the server for a device code if
 * none is stored, then checks the saved account. A usable account jumps straight to the main
 * screen, and this screen finishes. Otherwise the buttons are shown, and each one opens
 * LoginAndRegistActivity with the name of the fragment to display. After this screen has been
 * paused, a later resume always shows the buttons again.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.main.MainSlidingActivity;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;

public class EntryActivty extends BaseSimpleFragmentActivity {
	private Button mLoginBtn;
	private Button mRegistBtn;
	private boolean mIsResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegistBtn = (Button) findViewById(R.id.regist_btn);

		// 一开始隐藏按钮，如果已有登录账号，就直接进入主页。
		// 否则显示按钮。
		mLoginBtn.setVisibility(View.INVISIBLE);
		mRegistBtn.setVisibility(View.INVISIBLE);
		// 先注册设备
		registDevice();
		// The account check does not wait for or use the registration result.
		relogin();
	}

	/**
	 * 注册设备
	 */
	private void registDevice() {
		String deviceCode = AccountKeeper.getRegCode();
		// A missing, empty or "0" code counts as unregistered. Any other stored code skips the
		// request entirely.
		if (TextUtils.isEmpty(deviceCode) || "0".equals(deviceCode) || "".equals(deviceCode)) {
			if (Util.isNetworkAvailable(this)) {
				RegistDeviceRequest request = new RegistDeviceRequest(new RequestCallback<String>() {

					@Override
					public void onRequestSucceed(String resp) {
						// A success reply starts with "0". The first "0" plus newline is removed
						// and the rest is trimmed, so "0\nAB12 " is stored as "AB12". Any other
						// reply shows the network error toast.
						if (!TextUtils.isEmpty(resp) && resp.startsWith("0")) {
							String regCode = resp.replaceFirst("0\\n", "").trim();
							AccountKeeper.saveRegCode(regCode);
						} else {
							EntryActivty.this.toast(R.string.network_exception);
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						// A failed request shows no toast, unlike a bad reply.
						e.fillInStackTrace();
					}
				});
				request.doRequest();
			} else {
				toast(R.string.network_exception);
			}
		}
	}

	public void onLogin(View v) {
		Intent intent = new Intent(this, LoginAndRegistActivity.class);
		// The "fragment" extra holds a class name that LoginAndRegistActivity.changeFragment
		// matches to pick the page.
		intent.putExtra("fragment", LoginFragment.class.getName());
		startActivity(intent);
		// Finishing here drops this screen from the back stack. LoginAndRegistActivity starts it
		// again when the user goes back.
		finish();
	}

	public void onRegist(View v) {
		Intent intent = new Intent(this, LoginAndRegistActivity.class);
		intent.putExtra("fragment", RegistForPhoneFragment.class.getName());
		startActivity(intent);
		finish();
	}

	private void relogin() {

		AccountKeeper keeper = AccountKeeper.getInstance();
		String account = keeper.getAccount();
		if (!TextUtils.isEmpty(account)) {
			AccountManager.ACCOUNT_TYPE type = keeper.getAccountType();
			// An account of type MOJI goes home directly. Other types also need stored OAuth info,
			// or the buttons are shown instead.
			if (AccountManager.ACCOUNT_TYPE.MOJI == type) {
				go2AirnutHomeActivity();
			} else {
				OauthUserInfo info = keeper.getOauthInfo();
				if (info != null) {
					go2AirnutHomeActivity();
				} else {
					showBtns();
				}
			}
		} else {
			showBtns();
		}
	}

	private void go2AirnutHomeActivity() {
		Intent intent = new Intent(this, MainSlidingActivity.class);
		startActivity(intent);
		finish();
		// Called after startActivity and finish so the fade replaces the default transition.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	private void showBtns() {
		mLoginBtn.setVisibility(View.VISIBLE);
		mRegistBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen has been paused. On the first resume after onCreate the flag is
		// false, so visibility is left to relogin.
		mIsResume = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsResume) {
			showBtns();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
