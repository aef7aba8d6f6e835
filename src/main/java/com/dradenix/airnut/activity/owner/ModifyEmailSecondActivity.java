/*
 * Second step of changing the email: shows the current address from the "email" extra and lets the
 * user enter a new one. Submit checks network availability, then empty input, format via
 * RegexUtil.isEmail, and equality with the current address. Only a different, well-formed address
 * is sent through SetUserInfoRequest.setEmail. An ok response opens a dialog whose OK button
 * finishes the activity; a failed response toasts the server message and keeps the screen open.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/**
 * 修改邮箱 第二步：绑定新邮箱
 */
public class ModifyEmailSecondActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
	private TextView mTitleName;
	private TextView mTvEmailTips;
	private FilterEmojiEditText mEtEmailNum;
	private ImageView mIvDelete;//清空邮箱
	private TextView mIvError;//错误提醒
	private Button mBtnSubmit;//提交按钮
	private Animation mAnimatShake;//动画
	/**
	 * Address currently bound; it feeds the tips text and is used to reject a new address
	 * identical to it.
	 */
	private String mEmail;//当前绑定的邮箱
	private ScrollView mScrollView;//滚动为了显示完整界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_modify_email_second);

        mEmail = getIntent().getStringExtra("email");
		initView();
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTvEmailTips = (TextView) findViewById(R.id.tv_bind_email_tips);
		mEtEmailNum = (FilterEmojiEditText) findViewById(R.id.et_modify_email_num);
		mEtEmailNum.addEmojiFilter();
		mIvDelete =(ImageView) findViewById(R.id.iv_modify_email_delete);
		mIvError = (TextView) findViewById(R.id.errorMsg);
		mBtnSubmit =(Button) findViewById(R.id.but_modify_email);
		mScrollView = (ScrollView) findViewById(R.id.sv_modify_email_scroll);

		mIvDelete.setOnClickListener(this);
		mEtEmailNum.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);


		if (mAnimatShake == null) {
			mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleName.setText(R.string.sns_personal_info_modify_email_title);
		// The tips line appends the address to the skin_binding_email_tips string; it is set in
		// onResume, so it is rebuilt each time the screen returns.
		mTvEmailTips.setText(getString(R.string.skin_binding_email_tips) + mEmail);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mIvDelete)) {//清空邮箱输入框
			mEtEmailNum.setText("");
		} else if (view.equals(mEtEmailNum)) {//点击输入邮箱滑动界面
			final Handler scrollHandler = new Handler();
			scrollHandler.postDelayed(new Runnable() {
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 50); // 延迟50ms
		} else if (view.equals(mBtnSubmit)) {//点击提交按钮
			// The network is checked before any input validation, so with no connection even an
			// empty field shows only the network toast.
			if (!Util.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
			} else {
				String emailNum = mEtEmailNum.getText().toString();
				if (!TextUtils.isEmpty(emailNum)) {//输入不为空
					if (!RegexUtil.isEmail(emailNum)) {//邮箱格式错误
						mIvError.setVisibility(View.VISIBLE);
						mIvError.setText(R.string.skin_modify_email_varify_fail);
						mIvError.startAnimation(mAnimatShake);
					} else if (!emailNum.equals(mEmail)) {//可执行下一步
						modifyEmailHttp(emailNum);
					} else {//邮箱与当前绑定邮箱相同
						mIvError.setVisibility(View.VISIBLE);
						mIvError.setText(R.string.email_binded);
						mIvError.startAnimation(mAnimatShake);
					}
				} else {//输入框为空
					mIvError.setVisibility(View.VISIBLE);
					mIvError.setText(R.string.email_not_null);
					mIvError.startAnimation(mAnimatShake);
				}
			}
		}
	}

	@Override
	public void finish() {
		// The null guard covers finish running before initView has assigned mEtEmailNum.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEtEmailNum != null) {
			imm.hideSoftInputFromWindow(mEtEmailNum.getApplicationWindowToken(), 0);
		}
		super.finish();
	}

	private void modifyEmailHttp(final String email) {
		// The load dialog is dismissed in both callbacks; on error the toast is shown before the
		// dismiss.
		showLoadDialog();
		SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp resp) {
				dismissLoadDialog();
				if (resp.ok()) {
					String dialogContent = getString(R.string.modify_email_success_first) + email +
                        getString(R.string.modify_email_success_second);
					showBindedDialog(dialogContent, email);
				} else {
					toast(resp.rc.p);
				}
			}

			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
				dismissLoadDialog();
			}
		});
		request.setEmail(email);
		request.doRequest();
	}

	public void showBindedDialog(String message, final String email) {
		CustomDialog mCustomDialog = new CustomDialog.Builder(this).setMessage(message)
				.setTitle(R.string.dialog_skin_bind_mobile_title)
				.setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
                        // OK finishes this activity; since the first step already finished itself
                        // after starting this one, the user returns to the screen below both.
                        finish();
					}
				}).create();
		mCustomDialog.show();
	}
}
