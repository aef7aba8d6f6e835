/*
 * Shows whether a Sina and a QQ social account are bound and lets the user bind or unbind each
 * one. initData reads the stored accounts from AccountKeeper once at creation and sets the two
 * bound flags and labels. onQQBind and onBindSina then branch on those flags: when bound they open
 * a confirmation dialog through unbindBlog, and otherwise they start an OAuth bind whose success
 * callback stores the account and flips the flag. The Sina login object is kept in a field so that
 * onActivityResult can hand the authorization result back to it.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.CustomDialog;

/**
 * @description 绑定社交帐号
 */
public class ShareBindAccountActivity extends BaseSimpleFragmentActivity implements
	View.OnClickListener {

	private ImageView mBackView;
	private TextView mTitleTV;

	private TextView mAccountSinaTV;
	private TextView mAccountQQTV;
	private TextView mSinaBindStateTV;
	private TextView mQQBindStateTV;
	/**
	 * Stays null until the first Sina bind attempt, and onActivityResult forwards results only
	 * while it is set, so it must outlive bindAccount.
	 */
	private SinaOauthLogin mSinaLogin;

	/**
	 * These flags mirror whether AccountKeeper holds each account, and they decide whether a tap
	 * binds or asks to unbind; each path that changes the stored account also updates its flag.
	 */
	private boolean mSinaBinded = false;
	private boolean mQQBinded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_bind_account);

		mTitleTV = (TextView) findViewById(R.id.tv_title_name);
		mTitleTV.setText("社交账号");

		mBackView = (ImageView) findViewById(R.id.iv_title_back);
		mBackView.setOnClickListener(this);

		mAccountSinaTV = (TextView) findViewById(R.id.account_sina);
		mAccountQQTV = (TextView) findViewById(R.id.account_qq);
		mSinaBindStateTV = (TextView) findViewById(R.id.sina_state);
		mQQBindStateTV = (TextView) findViewById(R.id.tencent_state);

		initData();
	}

	private void initData() {
		OauthUserInfo mOauthUserInfo = AccountKeeper.getInstance().getQQAccount();
		if (null != mOauthUserInfo) {
			mQQBinded = true;
			mQQBindStateTV.setText(R.string.binded);
			// The account label shows the stored refreshToken value, the same field the bind
			// callbacks display.
			mAccountQQTV.setText(mOauthUserInfo.refreshToken);
		}

		mOauthUserInfo = AccountKeeper.getInstance().getSinaAccount();
		if (null != mOauthUserInfo) {
			mSinaBinded = true;
			mSinaBindStateTV.setText(R.string.binded);
			mAccountSinaTV.setText(mOauthUserInfo.refreshToken);
		}
	}

	/**
	 * index is a view id, R.id.bind_tencent or R.id.bind_sina, and it picks which account the OK
	 * button clears; any other id makes OK do nothing.
	 */
	private void unbindBlog(final int index) {
		int contentId = R.string.dueto_delete_blog;

		CustomDialog dialog = new CustomDialog.Builder(this)
				.setTitle(ResUtil.getString(R.string.unbind))
				.setMessage(ResUtil.getString(contentId))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored binding is cleared only on OK; Cancel or a touch outside the
						// dialog leaves both the account and the flag untouched.
						switch (index) {
							case R.id.bind_tencent:
								mQQBinded = false;
								AccountKeeper.getInstance().clearQqOauth();

								mQQBindStateTV.setText(R.string.share_account_bind);
								mAccountQQTV.setText("");
								break;
							case R.id.bind_sina:
								mSinaBinded = false;
								AccountKeeper.getInstance().clearSinaOauth();

								mSinaBindStateTV.setText(R.string.share_account_bind);
								mAccountSinaTV.setText("");
								break;
						}

					}
				}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCanceledOnTouchOutside(true).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back: {
				finish();

				break;
			}
		}
	}

	public void onQQBind(View v) {
		if (mQQBinded) {
			unbindBlog(R.id.bind_tencent);
		} else {
			// Unlike the Sina login, the QQ login lives only in this local variable and is not
			// reached by onActivityResult.
			QQOauthLogin qqLogin = new QQOauthLogin(this);
			qqLogin.bindAccount(new AbsOauthLogin.BindListener() {

				@Override
				public void onBindSucceed(OauthUserInfo info, String token) {
					EventManager.getInstance().track(EVENT_TAG.OWNER_BIND_QQ_SUCCEED);
					// The account is persisted before the labels change, so reopening the screen
					// shows it as bound through initData.
					AccountKeeper.getInstance().bindQQAccount(info, token);

					mAccountQQTV.setText(info.refreshToken);
					mQQBindStateTV.setText(R.string.binded);

					mQQBinded = true;
				}

				@Override
				public void onBindFailed(String rst) {
					// A failed bind only shows a toast and leaves the flag false, so the next tap
					// tries binding again.
					toast("绑定失败");
				}
			});
		}
	}

	public void onBindSina(View view) {
		if (mSinaBinded) {
			unbindBlog(R.id.bind_sina);
		} else {
			mSinaLogin = new SinaOauthLogin(this);

			mSinaLogin.bindAccount(new AbsOauthLogin.BindListener() {

				@Override
				public void onBindSucceed(OauthUserInfo info, String token) {
					EventManager.getInstance().track(EVENT_TAG.OWNER_BIND_SINA_SUCCEED);
					AccountKeeper.getInstance().bindSinaAccount(info, token);

					mAccountSinaTV.setText(info.refreshToken);
					mSinaBindStateTV.setText(R.string.binded);

					mSinaBinded = true;
				}

				@Override
				public void onBindFailed(String rst) {
					toast("绑定失败");
				}
			});
		}
	}

	/**
	 * SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Once any Sina bind has been started, every activity result is forwarded to it, whatever
		// request produced it.
		if (null != mSinaLogin) {
			mSinaLogin.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
