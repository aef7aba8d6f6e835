package com.dradenix.airnut.activity.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.MojiRegistRequest;
import com.dradenix.airnut.net.entity.RegistResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/**
 * Email registration. On success it stores the returned sns id and logs in with the same email and
 * password hash.
 */
public class RegistForEmailFragment extends RegistBaseFragment implements
		OnClickListener {

	private Button mRegistBtn;
	private FilterEmojiEditText mEmailEdit;
	private FilterEmojiEditText mNickNameEdit;
	private EditText mPasswordEdit;
	private View mAgreenmentBtn;
	private Button mRegistByPhoneBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email_regist, container,
				false);
		mRegistBtn = (Button) view.findViewById(R.id.regist_btn);
		mRegistByPhoneBtn = (Button) view.findViewById(R.id.regist_by_phone);
		mAgreenmentBtn = view.findViewById(R.id.agreenment_tv);
		mRegistBtn.setOnClickListener(this);
		mRegistByPhoneBtn.setOnClickListener(this);
		mAgreenmentBtn.setOnClickListener(this);

		mEmailEdit = (FilterEmojiEditText) view.findViewById(R.id.email_edit);
		mEmailEdit.addEmojiFilter();
		mNickNameEdit = (FilterEmojiEditText) view
				.findViewById(R.id.nickname_edit);
		mNickNameEdit.addEmojiFilter();
		mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
		// Long press is disabled on the password field, so the copy/paste menu cannot be opened on
		// it.
		mPasswordEdit.setLongClickable(false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			clickRegistBtn();
			break;

		case R.id.agreenment_tv:
			reviewAgreement();
			break;

		case R.id.regist_by_phone:
			turnRegistByMobile();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The cast requires the host activity to be LoginAndRegistActivity.
	 */
	public void turnRegistByMobile() {
		if (getActivity() != null) {
			((LoginAndRegistActivity)getActivity()).changeFragment(RegistForPhoneFragment.class.getName());
		}
	}

	private void clickRegistBtn() {
		if (!Util.isNetworkAvailable()) {
			showToastRes(R.string.network_exception);
			return;
		}

		// Only the email is trimmed. Spaces in the nickname and password are kept and count toward
		// the password length.
		final String email = mEmailEdit.getText().toString().trim();
		final String nickName = mNickNameEdit.getText().toString();
		final String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(email)) {
			showToastRes(R.string.email_is_emply);
			return;
		}
		if (!checkAccountValid(email)) {
			showToastRes(R.string.email_no_format);
			return;
		}
		if (TextUtils.isEmpty(nickName)) {
			showToastRes(R.string.input_nickname);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			showToastRes(R.string.password_is_empty);
			return;
		}

		// Password length must be 6 to 16 characters inclusive.
		if (password.length() < 6 || password.length() > 16) {
			showToast("密码长度应为6~16位字母或数字");
			return;
		}
		// Hashed once so registration and the login after it send the same value.
		final String pwd = MD5Util.getMD5(password);
		doRegist(MojiRegistRequest.ACCOUNT_TYPE.EMAIL, email, pwd, nickName, "",
				new RequestCallback<RegistResp>() {

					@Override
					public void onRequestSucceed(RegistResp resp) {
						if (resp.ok()) {
							showToast("注册成功");
							// sns_id must be a decimal int string here. Integer.parseInt throws
							// NumberFormatException otherwise.
							AccountKeeper.saveSnsId(Integer
									.parseInt(resp.sns_id));
							doLogin(email, pwd);
						} else {
							showToast(resp.rc.p);
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						showExceptionToast(error);
					}
				});
	}
}
