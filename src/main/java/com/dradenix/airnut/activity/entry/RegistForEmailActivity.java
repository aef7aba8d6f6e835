package com.dradenix.airnut.activity.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.MojiRegistRequest;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电子邮箱注册页面
 */

public class RegistForEmailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText nicknameInput;
    private EditText passwordInput;

    private TextView registerButton;

    private View agreementView;
    private LinearLayout phoneRegisterLayout;

    private Pattern emailPattern = Pattern.compile("(^1[0-9]{10}$)|(^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$)");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.regist_email_activity);
    }

    @Override
    protected void initView() {
        registerButton = (TextView) findViewById(R.id.regist_submit_btn);
        emailInput = (EditText) findViewById(R.id.email_input);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        agreementView = findViewById(R.id.agreement);
        passwordInput.setLongClickable(false);
        registerButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        phoneRegisterLayout = (LinearLayout) findViewById(R.id.phone_register);
        phoneRegisterLayout.setOnClickListener(this);

    }


    @Override
    protected void initEvent() {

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
            case R.id.regist_submit_btn:
                doRegister();
                break;
            case R.id.agreement:
                openAgreement();
                break;
            case R.id.phone_register:
                switchToPhoneRegister();
                break;
            default:
                break;
        }

    }

    /**
     * show the phone register view.
     */
    private void switchToPhoneRegister() {
        startActivity(new Intent(this, RegistForPhoneActivity.class));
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


    /**
     * 账号（手机号或邮箱）格式检测
     */
    protected boolean isValidEmail(String phone) {
        Matcher m = emailPattern.matcher(phone);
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

    private void doRegister() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_not_available);
            return;
        }

        String email = emailInput.getText().toString().trim();
        String nickname = nicknameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToastRes(R.string.email_too_short);
            return;
        } else if (!isValidEmail(email)) {
            showToastRes(R.string.email_not_valid);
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
        registerAccount(MojiRegistRequest.ACCOUNT_TYPE.EMAIL,
                email, encryptPassword, nickname, "", new EmailRegistCallback(this, email, encryptPassword));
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
        return AccountManager.getInstance().login(type, account, password,
                new EmailRegistLoginCallback(this));
    }

    final void checkAccount(String account) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.fetchUserInfo(account, new EmailRegistUserInfoCallback(this));
    }

    @Override
    public void onBackPressed() {
        backToFasterEntry();
    }

    public void onBackBtn(View v) {
        backToFasterEntry();
    }

    private void backToFasterEntry() {
        Intent intent = new Intent(this, FasterEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
