/*
 * Runs the login screen: one password login and two OAuth logins. Each first makes sure a device
 * registration code is stored, then logs in through AccountManager. A successful login leads to
 * the user info, then the stations the user owns or attends, and then the detail of one chosen
 * home station. That detail is saved as the login station before MainSlidingActivity starts and
 * the host activity finishes. The two station lists are fields written by
 * getOwnAndAttendAirnutHttp and read by loadHomeData, so the split must happen before the pick.
 * The forgot-password link opens a dialog of retrieval options.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.AccountManager.ACCOUNT_TYPE;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.main.MainSlidingActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.OwnAndAttendAirnutsRequest;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.StationDetailRequest;
import com.dradenix.airnut.net.data.StationItem;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.entity.OwnAndAttendAirnutsResp;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements OnClickListener {

	private View mLoginView;
	private View mLoginQQView;
	private View mLoginWeiboView;
	private View mForgetPasswordView;
	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	/**
	 * Filled from the station-list reply. Entries whose sid equals the stored sns id then move to
	 * mOwnAirnutArr, so after the split this list holds only the rest.
	 */
	private List<StationItem> mAttendAirnutArr = new ArrayList<StationItem>();
	private List<StationItem> mOwnAirnutArr = new ArrayList<StationItem>();
	/**
	 * The forgot-password dialog, rebuilt on every showRetrieveDialog call. Its cancel row
	 * dismisses it, and so does each option row.
	 */
	private Dialog mDialog;
	/**
	 * Set only when a Weibo login starts, so that onActivityResult can forward results to it.
	 */
	private SinaOauthLogin mSinaOauthLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mAccountEdit = (EditText) view.findViewById(R.id.account_edit);
		mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
		// Long press is turned off on the password field, which keeps its text selection menu from
		// opening.
		mPasswordEdit.setLongClickable(false);
		mLoginView = view.findViewById(R.id.login_btn);
		mLoginQQView = view.findViewById(R.id.login_qq);
		mLoginWeiboView = view.findViewById(R.id.login_weibo);
		mForgetPasswordView = view.findViewById(R.id.forget_password);
		String str = ResUtil.getString(R.string.password_forget);
		SpannableString ss = new SpannableString(str);
		// The span runs from index 0 to the string's length, so the whole link text is underlined.
		ss.setSpan(new UnderlineSpan(), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) mForgetPasswordView).setText(ss);

		mLoginView.setOnClickListener(this);
		mLoginQQView.setOnClickListener(this);
		mLoginWeiboView.setOnClickListener(this);
		mForgetPasswordView.setOnClickListener(this);
		// Starts device registration as soon as the view exists. Each login handler checks for the
		// code again and registers itself if it is still missing.
		registDevice();
		return view;
	}

	/**
	 * Requests a code only when the stored one is empty or "0". A reply counts only if it starts
	 * with "0". The stored code is the reply with its first "0" plus newline removed, then
	 * trimmed; for example "0\n12345" is saved as "12345".
	 */
	private void registDevice() {
		String dCode = AccountKeeper.getRegCode();
		if (TextUtils.isEmpty(dCode) || "0".equals(dCode) || "".equals(dCode)) {
			if (Util.isNetworkAvailable()) {
				RegistDeviceRequest request = new RegistDeviceRequest(
						new RequestCallback<String>() {

							@Override
							public void onRequestSucceed(String resp) {
								if (TextUtils.isEmpty(resp)
										|| !resp.startsWith("0")) {
									showToastRes(R.string.network_exception);
									return;
								}
								String regCode = resp.replaceFirst("0\\n", "")
										.trim();
								AccountKeeper.saveRegCode(regCode);
							}

							@Override
							public void onRequestErr(Throwable error) {
								// Errors here are not shown to the user.
								error.fillInStackTrace();
							}
						});
				request.doRequest();
			} else {
				showToastRes(R.string.network_exception);
			}
		}
	}

	/**
	 * Checks in this order: network, non-empty account, non-empty password, account format by
	 * checkAccountValid, then password length. The first failing check shows its message and
	 * stops. Only the MD5 hash of the password is passed on.
	 */
	public void onLogin() {
		if (!Util.isNetworkAvailable()) {
			showToastRes(R.string.network_exception);
			return;
		}

		final String account = mAccountEdit.getText().toString();
		final String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showToast("请输入登录账号");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			showToast("密码不可以为空");
			return;
		}

		if (!checkAccountValid(account)) {
			showToast("请输入手机号或邮箱");
			return;
		}

		// The length bounds are inclusive: 5 characters are rejected, 6 and 16 pass, and 17 are
		// rejected.
		if (password.length() < 6 || password.length() > 16) {
			showToast("密码应为6-16位字母或者数字");
			return;
		}
		// With no stored code, the login is chained to the registration reply, so doLogin runs
		// only after the new code is saved. A malformed reply ends the attempt with a toast, and a
		// request error ends it silently.
		String dCode = AccountKeeper.getRegCode();
		if (TextUtils.isEmpty(dCode) || "0".equals(dCode) || "".equals(dCode)) {
			if (Util.isNetworkAvailable()) {
				RegistDeviceRequest request = new RegistDeviceRequest(
						new RequestCallback<String>() {

							@Override
							public void onRequestSucceed(String resp) {
								if (TextUtils.isEmpty(resp)
										|| !resp.startsWith("0")) {
									showToastRes(R.string.network_exception);
									return;
								}
								String regCode = resp.replaceFirst("0\\n", "")
										.trim();
								AccountKeeper.saveRegCode(regCode);
								doLogin(account,
										MD5Util.getMD5(password));
							}

							@Override
							public void onRequestErr(Throwable error) {
								error.fillInStackTrace();
							}
						});
				request.doRequest();
			} else {
				showToastRes(R.string.network_exception);
			}
		} else {
			// The login event is tracked only on this path, not when the login waits on
			// registration.
			EventManager.getInstance().track(EVENT_TAG.ENTRY_LOGIN_MOJI);
			doLogin(account, MD5Util.getMD5(password));
		}
	}

	/**
	 * Shows the loading dialog only while attached to an activity, then sends an ACCOUNT_TYPE.MOJI
	 * login whose callbacks drive the rest of the chain.
	 */
	private void doLogin(String account, String password) {
		if (getActivity() != null) {
			showLoadingDialog();
		}
		MojiLoginRequest request = getRequest(ACCOUNT_TYPE.MOJI, account,
				password);
		request.doRequest();
	}

	/**
	 * Builds the login request without sending it, so the OAuth path can add profile data first.
	 * An ok reply moves on to getMojiUserInfo with sns_id. A refused reply hides the dialog and
	 * shows resp.rc.p as a toast. A request error goes to loadHomeData.
	 */
	private MojiLoginRequest getRequest(ACCOUNT_TYPE type, String accout,
			String password) {
		MojiLoginRequest request = AccountManager.getInstance().login(
				type, accout, password, new RequestCallback<MojiLoginResp>() {

					@Override
					public void onRequestSucceed(MojiLoginResp resp) {
						if (resp.ok()) {
							getMojiUserInfo(resp.sns_id);
						} else {
							if (getActivity() != null) {
								dismissLoadingDialog();
							}
							showToast(resp.rc.p);
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						loadHomeData();
					}
				});
		return request;
	}

	/**
	 * An ok user-info reply moves on to the station list. A refused one is handled like a refused
	 * login, and a request error goes to loadHomeData.
	 */
	private void getMojiUserInfo(String snsid) {
		AccountManager.getInstance().fetchUserInfo(snsid,
				new RequestCallback<MojiUserInfoResp>() {
					@Override
					public void onRequestSucceed(MojiUserInfoResp resp) {
						if (resp.ok()) {
							loginSucceed();
						} else {
							if (getActivity() != null) {
								dismissLoadingDialog();
							}
							showToast(resp.rc.p);
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						loadHomeData();
					}
				});
	}

	private void loginSucceed() {
		getOwnAndAttendAirnutHttp();
	}

	/**
	 * Sends the sns id, as text, and the session id, both read from AccountKeeper when the request
	 * is built.
	 */
	private void getOwnAndAttendAirnutHttp() {
		OwnAndAttendAirnutsRequest request = new OwnAndAttendAirnutsRequest(
				AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(),
				new RequestCallback<OwnAndAttendAirnutsResp>() {
					@Override
					public void onRequestSucceed(OwnAndAttendAirnutsResp resp) {
						// The lists are replaced only when the reply is ok and its list is
						// non-empty. Otherwise they keep their current contents, and loadHomeData
						// still runs.
						if (resp.ok() && resp.sl != null && !resp.sl.isEmpty()) {
							mOwnAirnutArr.clear();
							mAttendAirnutArr.clear();
							mAttendAirnutArr.addAll(resp.sl);

							int snsid = AccountKeeper.getSnsId();
							// The i-- after remove makes the loop recheck the element that shifts
							// into slot i. With matches at indexes 0 and 1, removing index 0 moves
							// the second match to 0, and i-- brings the loop back to it.
							for (int i = 0; i < mAttendAirnutArr.size(); i++) {
								StationItem item = mAttendAirnutArr.get(i);
								if (snsid == item.sid) {
									mOwnAirnutArr.add(item);
									mAttendAirnutArr.remove(i);
									i--;
								}
							}

						}
						loadHomeData();
					}

					@Override
					public void onRequestErr(Throwable error) {
						loadHomeData();
					}
				});
		request.doRequest();
	}

	/**
	 * Picks the first owned station, else the first attended one, else none. With a station it
	 * requests that station's detail. With none it hides the dialog, opens the main screen and
	 * finishes the host activity with a fade.
	 */
	private void loadHomeData() {
		StationItem homeItem = null;
		if (mOwnAirnutArr.isEmpty() || mOwnAirnutArr.size() == 0) {
			if (mAttendAirnutArr.isEmpty() || mAttendAirnutArr.size() == 0) {
				homeItem = null;
			} else {
				homeItem = mAttendAirnutArr.get(0);
			}
		} else {
			homeItem = mOwnAirnutArr.get(0);
		}
		if (homeItem != null) {
			requestStationDetail("" + homeItem.id);
		} else {
			if (getActivity() != null) {
				dismissLoadingDialog();
				Intent intent = new Intent(getActivity(),
						MainSlidingActivity.class);
				startActivity(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}

	/**
	 * Every outcome that finds the fragment still attached opens MainSlidingActivity and finishes
	 * the host. Only an ok reply first replaces the stored login station. The getActivity() checks
	 * skip all UI work once the fragment is detached.
	 */
	private void requestStationDetail(String sid) {
		StationDetailRequest request = new StationDetailRequest(AccountKeeper
				.getSnsId() + "", AccountKeeper.getSessionId(), sid,
				new RequestCallback<StationDetailResp>() {
					@Override
					public void onRequestSucceed(StationDetailResp resp) {
						if (getActivity() != null) {
							dismissLoadingDialog();
							if (resp.ok()) {
								// The old login station is cleared before the returned one is
								// saved.
								AccountKeeper.getInstance()
										.clearLoginStation();
								AccountKeeper.getInstance().saveLoginStation(
										resp.st);
								Intent intent = new Intent(getActivity(),
										MainSlidingActivity.class);
								startActivity(intent);
								getActivity().finish();
								getActivity().overridePendingTransition(
										R.anim.fade, R.anim.hold);
							} else {
								Intent intent = new Intent(getActivity(),
										MainSlidingActivity.class);
								startActivity(intent);
								getActivity().finish();
								getActivity().overridePendingTransition(
										R.anim.fade, R.anim.hold);
							}
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						if (getActivity() != null) {
							dismissLoadingDialog();
							Intent intent = new Intent(getActivity(),
									MainSlidingActivity.class);
							startActivity(intent);
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.fade,
									R.anim.hold);
						}
					}
				});
		request.doRequest();
	}

	/**
	 * OAuth login: the account info is stored first. The open id acts as the account and the hash
	 * of an empty password as the password. Profile fields go along with withProfile.
	 */
	private void doLogin(ACCOUNT_TYPE type, OauthUserInfo info) {
		if (getActivity() != null) {
			showLoadingDialog();
		}
		// The OAuth info is stored before the request is sent, so it stays stored even if the
		// login is later refused.
		AccountKeeper.getInstance().saveOauthInfo(info);
		// getRequest gives this login the same callback chain as the password login: user info,
		// station list, home station.
		MojiLoginRequest request = getRequest(type, info.userId,
				MD5Util.getMD5(""));
		request.withProfile(type, info.refreshToken, info.openId,
				String.valueOf(info.loginType), info.expireTime, info.nickName, info.accessToken);
		request.doRequest();
	}

	/**
	 * Uses the same registration gate as onLogin. With no stored code, the QQ login starts only
	 * after a new code is saved; otherwise it starts at once. The view argument is not read.
	 */
	public void onLoginByQQ(View view) {
		if (!Util.isNetworkAvailable()) {
			showToastRes(R.string.network_exception);
		} else {
			String dCode = AccountKeeper.getRegCode();
			if (TextUtils.isEmpty(dCode) || "0".equals(dCode)
					|| "".equals(dCode)) {
				if (Util.isNetworkAvailable()) {
					RegistDeviceRequest request = new RegistDeviceRequest(
							new RequestCallback<String>() {

								@Override
								public void onRequestSucceed(String resp) {
									if (TextUtils.isEmpty(resp)
											|| !resp.startsWith("0")) {
										showToastRes(R.string.network_exception);
										return;
									}
									String regCode = resp.replaceFirst("0\\n",
											"").trim();
									AccountKeeper.saveRegCode(regCode);
									qqOauthLoginHttp();
								}

								@Override
								public void onRequestErr(Throwable error) {
									error.fillInStackTrace();
								}
							});
					request.doRequest();
				} else {
					showToastRes(R.string.network_exception);
				}
			} else {
				qqOauthLoginHttp();
			}
		}
	}

	/**
	 * On success, tracks the event and logs in as ACCOUNT_TYPE.TENCENT. On failure, shows a fixed
	 * toast and ignores errMsg.
	 */
	private void qqOauthLoginHttp() {
		new QQOauthLogin(getActivity())
				.oauthLogin(new AbsOauthLogin.LoginListener() {

					@Override
					public void onLoginSucceed(OauthUserInfo info) {
						EventManager.getInstance().track(
								EVENT_TAG.ENTRY_LOGIN_QQ);
						doLogin(ACCOUNT_TYPE.TENCENT, info);
					}

					@Override
					public void onLoginFailed(String errMsg) {
						showToast("登录失败");
					}
				});
	}

	/**
	 * Same gate as onLoginByQQ, leading to the Weibo login instead.
	 */
	public void onLoginByWeibo(View view) {
		if (!Util.isNetworkAvailable()) {
			showToastRes(R.string.network_exception);
		} else {
			String dCode = AccountKeeper.getRegCode();
			if (TextUtils.isEmpty(dCode) || "0".equals(dCode)
					|| "".equals(dCode)) {
				if (Util.isNetworkAvailable()) {
					RegistDeviceRequest request = new RegistDeviceRequest(
							new RequestCallback<String>() {

								@Override
								public void onRequestSucceed(String resp) {
									if (TextUtils.isEmpty(resp)
											|| !resp.startsWith("0")) {
										showToastRes(R.string.network_exception);
										return;
									}
									String regCode = resp.replaceFirst("0\\n",
											"").trim();
									AccountKeeper.saveRegCode(regCode);
									sinaOauthLoginHttp();
								}

								@Override
								public void onRequestErr(Throwable error) {
									error.fillInStackTrace();
								}
							});
					request.doRequest();
				} else {
					showToastRes(R.string.network_exception);
				}
			} else {
				sinaOauthLoginHttp();
			}
		}
	}

	private void sinaOauthLoginHttp() {
		// Kept in a field, unlike the QQ login, so onActivityResult can forward results to it.
		mSinaOauthLogin = new SinaOauthLogin(getActivity());
		mSinaOauthLogin.oauthLogin(new AbsOauthLogin.LoginListener() {

			@Override
			public void onLoginSucceed(OauthUserInfo info) {
				EventManager.getInstance().track(
						EVENT_TAG.ENTRY_LOGIN_SINA);
				doLogin(ACCOUNT_TYPE.WEIBO, info);
			}

			@Override
			public void onLoginFailed(String errMsg) {
				showToast("登录失败");
			}
		});
	}

	/**
	 * Once a Weibo login has started, every activity result goes to it, and the superclass
	 * receives none.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSinaOauthLogin != null) {
			mSinaOauthLogin.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the four views registered in onCreateView; any other id does nothing.
		switch (v.getId()) {
		case R.id.login_btn:
			onLogin();
			break;

		case R.id.forget_password:
			EventManager.getInstance().track(
					EVENT_TAG.ENTRY_RETRIEVE_PWD);
			showRetrieveDialog();
			break;

		case R.id.login_qq:
			onLoginByQQ(v);
			break;

		case R.id.login_weibo:
			onLoginByWeibo(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one row per entry of R.array.array_retrievePsd, each holding its own index, and hides
	 * the last row's divider. Rows are 45 times the density tall, and the dialog is the screen
	 * width minus 15 times the density. At density 2, rows are 90 px and a 1080 px screen gives a
	 * 1050 px dialog.
	 */
	private void showRetrieveDialog() {
		View mDialogView = View.inflate(getActivity(),
				R.layout.dialog_retrieve_psd_login_list, null);
		RadioGroup list = (RadioGroup) mDialogView.findViewById(R.id.dialog_list);
		RelativeLayout cancel = (RelativeLayout) mDialogView.findViewById(R.id.dialog_cancel);
		TextView title = (TextView) mDialogView.findViewById(R.id.dialog_title_name);
		mDialog = new CustomDialog(getActivity());

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		String[] arrayRetrievePsd = Gl.getAppContext().getResources()
				.getStringArray(R.array.array_retrievePsd);

		title.setText(getResources().getString(R.string.password_forget));

		int length = arrayRetrievePsd.length;
		for (int i = 0; i < length; i++) {
			View itemView = View.inflate(getActivity(),
					R.layout.dialog_retrieve_psd_item, null);
			TextView name = (TextView) itemView.findViewById(R.id.dialog_item_name);
			name.setText(arrayRetrievePsd[i]);
			itemView.setOnClickListener(new RetrieveOptionClickListener(i, mDialog));
			if (i == length - 1) {
				itemView.findViewById(R.id.dialog_item_divider).setVisibility(View.GONE);
			}
			// The explicit index keeps rows in array order.
			list.addView(itemView, i, new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT, (int) (45 * ResUtil.getDensity())));
		}

		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		// The width goes into the window attributes before show().
		mDialog.getWindow().getAttributes().width = UiUtil.getScreenWidth()
				- (int) (15 * ResUtil.getDensity());
		mDialog.show();

	}

	/**
	 * Maps a row index to a retrieval screen: 0 opens the phone flow and 1 the email flow. The
	 * dialog is dismissed before the screen starts.
	 */
	private class RetrieveOptionClickListener implements OnClickListener {
		private final int optionIndex;
		private final Dialog mDialog;

		public RetrieveOptionClickListener(int optionIndex, Dialog mDialog) {
			this.optionIndex = optionIndex;
			this.mDialog = mDialog;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (optionIndex == 0) {
				intent.setClass(getActivity(),
						RetrievePsdForPhoneFirstActivity.class);
			} else if (optionIndex == 1) {
				intent.setClass(getActivity(),
						RetrievePsdForEmailActivity.class);
			}
			mDialog.dismiss();
			startActivity(intent);
		}
	}
}
