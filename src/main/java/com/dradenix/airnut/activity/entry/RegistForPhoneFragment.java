/*
 * Runs the phone-number sign-up screen: it checks the form, asks the server for an SMS code,
 * counts down before a resend is allowed, and then registers and logs in. Getting a code takes two
 * requests in a row. The first only reports whether the number is already bound or registered, and
 * the second is sent only when neither is set. The resend countdown keeps its state in the text of
 * the "get code" button. mHandler starts it, mCountDown ticks once a second, and
 * obtainCheckCodeFail cuts it short. Registration goes through the base class's doRegist, and on
 * success doLogin is called with the same account and hashed password.
 */
package com.dradenix.airnut.activity.entry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.MojiRegistRequest;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/** 
 * @Description:通过手机号注册
 */
public class RegistForPhoneFragment extends RegistBaseFragment implements View.OnClickListener {
	/**
	 * Start value of the resend countdown. The remaining seconds live only in the button text
	 * "<n>秒后重新发送", which mCountDown reads back on every tick.
	 */
	private static final int COUNTDOWN_TIME = 60;	//验证码倒计时60s
	private EditText mMobileNumEdit, mPasswordEdit, mCheckCodeEdit;
	private Button mRegistBtn, mObtainCheckCodeBtn, mRegistByEmailBtn;
	private View mAgreenmentBtn;
	private FilterEmojiEditText mNickNameEdit;
	
	/**
	 * Any message starts a countdown: the button is disabled, shows 60, and the first tick runs
	 * one second later. The only sender here is obtainCheckCodeHttp.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			mObtainCheckCodeBtn.setEnabled(false);
			mObtainCheckCodeBtn.setText(COUNTDOWN_TIME + "秒后重新发送");
			mHandler.postDelayed(mCountDown, 1000);
		};
	};
	/**
	 * Tells the tick whether to parse one or two leading characters. It turns true once a tick
	 * reads a value from 2 to 10, and turns false again when the countdown resets at 1.
	 */
	private boolean mIsSingleNum = false;
	//验证码倒计时
	private Runnable mCountDown = new Runnable(){
		@Override
		public void run() {
			String timerAlert = mObtainCheckCodeBtn.getText().toString();
			int nowTime ;
			if(!mIsSingleNum)
			{
				// If the first character is not a digit 0-9, the tick returns without posting
				// again, which ends the chain.
				String timerStr = timerAlert.substring(0, 1);
				int i = 0;
				for(;i < 10;i++)
					if(timerStr.equals((""+i)))
						break;
				if(i == 10)
					return;
				else
					nowTime = Integer.parseInt(timerAlert.substring(0, 2));
			}else
			{
				String timerStr = timerAlert.substring(0, 1);
				int i = 0;
				for(;i < 10;i++)
					if(timerStr.equals((""+i)))
						break;
				if(i == 10)
					return;
				else
					nowTime = Integer.parseInt(timerAlert.substring(0, 1));
			}
			// The switch happens at 10 because the next text is "9秒…". Parsing two characters of
			// that text would call Integer.parseInt("9秒") and throw, so from then on only one
			// character is read.
			if(nowTime <= 10 && nowTime > 1)
				mIsSingleNum = true;
			// At 1 the button is enabled and relabelled, and no further tick is posted.
			if(1 == nowTime){
				//时间到，则重新收到验证码 并且按钮可以按
				mObtainCheckCodeBtn.setEnabled(true);
				mObtainCheckCodeBtn.setText(R.string.obtain_check_code);
				mIsSingleNum = false;
			}else{
				mObtainCheckCodeBtn.setText(--nowTime + "秒后重新发送");
				mHandler.postDelayed(mCountDown, 1000);
			}
		}
	};
	
	/**
	 * Binds the views and sends all four clickable views to onClick in this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_mobile_regist, container, false);
		mRegistBtn = (Button) view.findViewById(R.id.regist_btn);
		mRegistByEmailBtn = (Button) view.findViewById(R.id.regist_by_email);
		mObtainCheckCodeBtn = (Button) view.findViewById(R.id.obtain_checkcode_btn);
		mAgreenmentBtn = view.findViewById(R.id.agreenment_tv);
		
		mMobileNumEdit = (EditText) view.findViewById(R.id.mobile_num_edit);
		mNickNameEdit = (FilterEmojiEditText) view.findViewById(R.id.nickname_edit);
		mNickNameEdit.addEmojiFilter();
		mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
		mPasswordEdit.setLongClickable(false);
		mCheckCodeEdit = (EditText) view.findViewById(R.id.checkcode_edit);
		
		mRegistBtn.setOnClickListener(this);
		mObtainCheckCodeBtn.setOnClickListener(this);
		mRegistByEmailBtn.setOnClickListener(this);
		mAgreenmentBtn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id, and each case hands off to one action method.
		switch (v.getId()) {
		case R.id.regist_btn: //注册按钮
			clickRegistBtn();
			break;
		case R.id.agreenment_tv: //条款条款
			reviewAgreement();
			break;
		case R.id.obtain_checkcode_btn: //获取验证码
			obtainCheckCode();
			break;
		case R.id.regist_by_email: //通过邮箱注册
			turnRegistByEmail();
			break;
		}
	}
	
	/**
	 * 点击“获取验证码”，获取验证码之前对昵称和密码进行验证
	 */
	private void obtainCheckCode(){
		// Checks run in order, and the first one that fails shows a single toast and stops. A
		// password passes at 6 to 16 characters inclusive, so 5 is rejected and 16 is accepted;
		// only its length is checked here.
		if(!Util.isNetworkAvailable()){
			showToastRes(R.string.network_exception);
			return ;
		}
		// Only the phone number is trimmed, so spaces in the nickname or password count toward
		// emptiness and length.
		String mobileNum = mMobileNumEdit.getText().toString().trim();
		String nickName = mNickNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		if(TextUtils.isEmpty(mobileNum)){
			showToastRes(R.string.phone_not_null);
		}else if(!checkAccountValid(mobileNum)){
			showToastRes(R.string.mobile_no_format);
		}else if(TextUtils.isEmpty(nickName)){
			showToastRes(R.string.input_nickname);
		}
		else if(TextUtils.isEmpty(password)){
			showToastRes(R.string.password_is_empty);
		}
		else if(password.length() < 6 || password.length() > 16){
			showToast("密码长度应为6~16位字母或数字");
		}
		else{
			checkPhoneNumValidHttp(mobileNum);
		}
	}

	/**
	 * 验证手机号是否合法
	 * @param String phone, 手机号
	 */
	private void checkPhoneNumValidHttp(final String phone) {
		// First request, with flag true. Its response is used only to read is_binded and
		// is_registered. A value of 1 in either stops with a toast, and a non-ok response shows
		// the server's rc.p text.
		MojiSmsCodeRequest request = new MojiSmsCodeRequest(phone, true, new RequestCallback<SmsCodeResp>(){
			@Override
			public void onRequestSucceed(SmsCodeResp resp) {
				if(resp.ok()){
					if(1 == resp.is_binded){
						showToastRes(R.string.mobile_bined);
					}else if(1 == resp.is_registered){
						showToastRes(R.string.mobile_registed);
					}else{
						obtainCheckCodeHttp(phone);
					}
				}else{
					showToast(resp.rc.p);
				}
			}
			@Override
			public void onRequestErr(Throwable t) {
				showExceptionToast(t);
			}
		});
		request.doRequest();
	}
	
	/*
	 * 获取短信验证码
	 */
	private void obtainCheckCodeHttp(String mobileNum){
		// The countdown starts before the code request is sent, so the button is already disabled
		// while the request is pending. Each failure path below shortens it through
		// obtainCheckCodeFail.
		mHandler.sendEmptyMessage(0);
		MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobileNum, false, new RequestCallback<SmsCodeResp>(){
			@Override
			public void onRequestSucceed(SmsCodeResp resp) {
				if(resp.ok()){
					if(1 == resp.is_binded){
						showToastRes(R.string.mobile_bined);
						obtainCheckCodeFail();
					}else if(1 == resp.is_registered){
						showToastRes(R.string.mobile_registed);
						obtainCheckCodeFail();
					}else{
						showToastRes(R.string.obtain_checkcode_succ);
					}
				}else{
					showToast(resp.rc.p);
					obtainCheckCodeFail();
				}
			}
			
			@Override
			public void onRequestErr(Throwable t) {
				showExceptionToast(t);
				obtainCheckCodeFail();
			}
		});
		request.doRequest();
	}
	
	/**
	 * 获取验证码失败(注册失败,手机号已被绑定等),初始化获取验证码按钮状态
	 */
	private void obtainCheckCodeFail(){
		// Puts the countdown at 1 so the next pending tick parses "1" and re-enables the button.
		// This works only while a tick is still scheduled.
		mObtainCheckCodeBtn.setText("1秒后重新发送");
		mIsSingleNum = true;
	}
	
	/**
	 * 转到通过邮箱注册
	 */
	public void turnRegistByEmail(){
		// Switching needs the host activity, so nothing happens while the fragment is detached.
		if(getActivity() != null){
			((LoginAndRegistActivity)getActivity()).changeFragment(RegistForEmailFragment.class.getName());
		}
	}
	
	/**
	 * 检测手机号账号合法性
	 */
	private boolean checkAccount(String account){
		// True only when the number is non-empty and checkAccountValid accepts it.
		if(TextUtils.isEmpty(account) || !checkAccountValid(account))
			return false;
		return true;
	}
	
	/**
	 * 点击注册按钮请求注册接口
	 */
	private void clickRegistBtn(){
		if(!Util.isNetworkAvailable()){
			showToastRes(R.string.network_exception);
			return ;
		}
		// This checks the phone first, then the code (empty, then RegexUtil format), then the
		// nickname, then the password, using the same 6–16 length rule as obtainCheckCode.
		String mobileNum = mMobileNumEdit.getText().toString().trim();
		if(TextUtils.isEmpty(mobileNum)){
			showToastRes(R.string.phone_not_null);
			return;
		}
		if(!checkAccount(mobileNum)){
			showToastRes(R.string.wrong_mobile_num);
			return;
		}
		String nickName = mNickNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		String checkCode = mCheckCodeEdit.getText().toString();
		if(TextUtils.isEmpty(checkCode)){
			showToastRes(R.string.checkcode_is_empty);
		}else if(!RegexUtil.isPhoneVerifyCode(checkCode)){
			showToastRes(R.string.checkcode_err);
		}else if(TextUtils.isEmpty(nickName)){
			showToastRes(R.string.input_nickname);
		}
		else if(TextUtils.isEmpty(password)){
			showToastRes(R.string.password_is_empty);
		}
		else if(password.length() < 6 || password.length() > 16){
			showToast("密码长度应为6~16位字母或数字");
		}else{
			// The password is MD5-hashed before sending, and the hashed value is also what
			// doRegistRequest later passes to doLogin.
			password = MD5Util.getMD5(password);
			doRegistRequest(mobileNum, password, checkCode, nickName);
		}

	}
	
	/**
	 * 调用父类(RegistBaseFragment)的doRegist方法实现注册
	 */
	private void doRegistRequest(final String account, final String psw, String code, String nickName){
		doRegist(MojiRegistRequest.ACCOUNT_TYPE.PHONE, account, psw, nickName, code, new RequestCallback<MojiRegistResp>(){
			@Override
			public void onRequestSucceed(MojiRegistResp resp) {
				// On an ok response it records the event, stores sns_id as an int, and logs in at
				// once. Integer.parseInt throws if sns_id is not a decimal integer.
				if(resp.ok()){
					EventManager.getInstance().track(EVENT_TAG.ENTRY_REGIST_PHONE);
					RegistForPhoneFragment.this.showToast("注册成功");
					AccountKeeper.saveSnsId(Integer.parseInt(resp.sns_id));
					doLogin(account, psw);
				}else{
					showToast(resp.rc.p);
				}
			}
			@Override
			public void onRequestErr(Throwable t) {
				showExceptionToast(t);
			}
		});
	}
}
