/*
 * First step of changing the email: the user must retype the currently bound address, passed in
 * the "email" extra, before the second step opens. Submit checks in order for empty input, a
 * malformed address per RegexUtil.isEmail, and a mismatch with the bound address, each shown as a
 * shaking error text. Only an exact match starts ModifyEmailSecondActivity with the same address
 * and closes this screen. finish is overridden to hide the soft keyboard first.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.Intent;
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

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/**
 * 修改邮箱 第一步：身份验证
 */
public class ModifyEmailFirstActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
	private TextView mTitleName;
	private FilterEmojiEditText mEtEmailNum;
	private ImageView mIvDelete;//清空邮箱
	private String mEmail;//用户原邮箱
	private TextView mTvError;//错误提醒
	private Button mBtnSubmit;//提交按钮
	private Animation mAnimatShake;//动画
	private ScrollView mScrollView;//滚动为了显示完整界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_modify_email_first);
		mEmail = getIntent().getStringExtra("email");
		initView();
	}
	
	private void initView() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mEtEmailNum = (FilterEmojiEditText) findViewById(R.id.et_verify_email_num);
		mEtEmailNum.addEmojiFilter();
		mEtEmailNum.setLongClickable(false);
		mIvDelete =(ImageView) findViewById(R.id.iv_verify_email_delete);
		mTvError = (TextView) findViewById(R.id.errorMsg);
		mBtnSubmit =(Button) findViewById(R.id.but_verify_email);
		mScrollView = (ScrollView) findViewById(R.id.sv_verify_email_scroll);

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
		mTitleName.setText(R.string.sns_personal_info_verify_email_title);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mIvDelete)) {//清空邮箱输入框
			mEtEmailNum.setText("");
		} else if (v.equals(mEtEmailNum)) {//点击输入邮箱滑动界面
			final Handler scrollHandler = new Handler();
			// The scroll to the bottom of mScrollView runs 50 ms after the tap instead of
			// immediately.
			scrollHandler.postDelayed(new Runnable() {
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 50); // 延迟50ms
		} else if (v.equals(mBtnSubmit)) {//点击提交按钮
			String emailNum = mEtEmailNum.getText().toString();
			if (!TextUtils.isEmpty(emailNum)) {
				if (!RegexUtil.isEmail(emailNum)) {//邮箱格式错误
					mTvError.setVisibility(View.VISIBLE);
					mTvError.setText(R.string.skin_modify_email_varify_fail);
					mTvError.startAnimation(mAnimatShake);
				} else if (emailNum.equals(mEmail)) {//可执行下一步
					Intent intent = new Intent(ModifyEmailFirstActivity.this, ModifyEmailSecondActivity.class);
					intent.putExtra("email", mEmail);
					startActivity(intent);
					finish();
				} else {//与用户原邮箱不相同
					mTvError.setVisibility(View.VISIBLE);
					mTvError.setText("邮箱错误，请重新输入");
					mTvError.startAnimation(mAnimatShake);
				}
			} else {//输入框为空
				mTvError.setVisibility(View.VISIBLE);
				mTvError.setText(R.string.email_not_null);
				mTvError.startAnimation(mAnimatShake);
			}
		}
	}

    @Override
    public void finish() {
        // The keyboard is hidden through the input's window token; the null check covers finish
        // being called before initView has set mEtEmailNum.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEtEmailNum != null) {
            imm.hideSoftInputFromWindow(mEtEmailNum.getApplicationWindowToken(), 0);
        }
        super.finish();
    }
}
