package com.dradenix.airnut.activity.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.MojiRegistRequest;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号注册页面
 */

public class RegistForPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText nicknameInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private TextView backButton;
    private TextView titleText;
    private TextView registerButton;
    Button getCodeButton;
    private View agreementView;
    private LinearLayout emailRegisterLayout;

    private Pattern phonePattern = Pattern.compile("(^1[0-9]{10}$)|(^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$)");
    Handler countdownHandler = new RegistCountdownHandler(this);
    boolean countdownRunning = false;
    Runnable countdownRunnable = new RegistCountdownTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.regist_phone_activity);

    }

    @Override
    protected void initView() {

        backButton = (TextView) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText(R.string.phone_number_reg);
        registerButton = (TextView) findViewById(R.id.regist_submit_btn);
        getCodeButton = (Button) findViewById(R.id.get_sms_code);
        phoneInput = (EditText) findViewById(R.id.account_input);
        smsCodeInput = (EditText) findViewById(R.id.sms_input);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        agreementView = findViewById(R.id.agreement);
        emailRegisterLayout = (LinearLayout) findViewById(R.id.email_register);
        emailRegisterLayout.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passwordInput.setLongClickable(false);
        registerButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_code:
                requestSmsCode();
                break;
            case R.id.regist_submit_btn:
                doRegister();
                EventManager.getInstance().track(EVENT_TAG.REGISTER_BTN);
                break;
            case R.id.agreement:
                openAgreement();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.email_register:
                switchToEmailRegister();
                break;
            default:
                break;
        }

    }

    /**
     * show the email register view.
     */
    private void switchToEmailRegister() {
        startActivity(new Intent(this, RegistForEmailActivity.class));
        finish();
    }

    /**
     * @return the URL of agreement
     */
    private static String getAgreementUrl() {
        return "http://www.weather-app.example/agreement/agreement-zh_CN.html";
    }

    /**
     * 在浏览器中打开用户协议
     */
    public void openAgreement() {
        if (Util.isNetworkAvailable()) {
            Uri uri = Uri.parse(getAgreementUrl());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            return;
        }
        showToastRes(R.string.network_not_available);
    }

    private void requestSmsCode() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_not_available);
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastRes(R.string.phone_null);
        } else if (!isValidPhone(phone)) {
            showToastRes(R.string.invaile_phone);
        } else {
            sendSmsCode(phone);
        }
    }

    /**
     * 手机号格式检测
     */
    protected boolean isValidPhone(String phone) {
        Matcher m = phonePattern.matcher(phone);
        return m.matches();
    }


    public static boolean isNicknameTooLong(String nickname) {
        if (nickname == null || nickname.equals("")) {
            return false;
        }
        char tempc[] = nickname.toCharArray();
        int tempint;
        int count = 0;
        for (int j = nickname.length() - 1; j >= 0; j--) {
            tempint = (char) ((byte) tempc[j]);
            if (tempint != tempc[j]) {
                count += 2;
            } else {
                count += 1;
            }
            if (count > 24) {
                return true;
            }
        }
        return false;
    }

    private void sendSmsCode(String phone) {
        new MojiSmsCodeRequest(phone, true, new PhoneSmsCodeCallback(this, phone)).doRequest();
    }

    final void resendSmsCode(String phone) {
        countdownHandler.sendEmptyMessage(0);
        new MojiSmsCodeRequest(phone, false, new PhoneSmsCheckCallback(this)).doRequest();
    }

    final void startCountdown() {
        getCodeButton.setText("1" + " S");
        countdownRunning = true;
    }

    private void doRegister() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_not_available);
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastRes(R.string.phone_null);
            return;
        } else if (!RegexUtil.isPhoneNumber(phone)) {
            showToastRes(R.string.invaile_phone_num);
            return;
        }
        String nickname = nicknameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String smsCode = smsCodeInput.getText().toString();

        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.input_sms_code_pro);
            return;
        } else if (!RegexUtil.isPhoneVerifyCode(smsCode)) {
            showToastRes(R.string.input_sms_code_colum);
            return;
        } else if (TextUtils.isEmpty(Util.filterNickname(nickname))) {

            if (TextUtils.isEmpty(nickname)) {
                showToastRes(R.string.nickname_null_pro);
            } else {
                showToast("昵称非法，请重新输入");
            }
            return;
        } else if (isNicknameTooLong(nickname)) {
            showToastRes(R.string.niname_content_too_long);
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.psd_should_not_null);
            return;
        } else if (password.length() < 6 || password.length() > 16) {
            showToastRes(R.string.psd_should_6_to_16);
            return;
        }
        String encryptPassword = MD5Util.getMD5(password);
        registerWithPhone(phone, encryptPassword, smsCode, nickname);

    }


    private void registerWithPhone(String phone, String password, String smsCode, String nickname) {
        registerAccount(
                MojiRegistRequest.ACCOUNT_TYPE.PHONE,
                phone, password, nickname, smsCode, new PhoneRegistCallback(this, phone, password));
    }

    /**
     * 注册账号
     */
    public void registerAccount(MojiRegistRequest.ACCOUNT_TYPE type,
                                String account, String password, String snickname, String verifycode, RequestCallback<MojiRegistResp> callback) {

        MojiRegistRequest request = new MojiRegistRequest(callback).setRegisterInfo(type,
                account, password, snickname, verifycode);
        request.doRequest();
    }

    /**
     * 登陆moji服务器
     */
    public void loginMoji(String account, String password) {
        requestMojiLogin(AccountManager.ACCOUNT_TYPE.MOJI, account, password).doRequest();
    }

    private MojiLoginRequest requestMojiLogin(
            final AccountManager.ACCOUNT_TYPE type,
            final String account, final String password) {
        return AccountManager.getInstance().login(type, account, password, new PhoneRegistLoginCallback(this));
    }


    final void checkAccount(String account) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.fetchUserInfo(account, new PhoneRegistUserInfoCallback(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
