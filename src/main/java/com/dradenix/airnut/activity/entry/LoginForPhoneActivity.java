/*
 * Phone-or-email sign-in screen: it checks the typed account and password locally, then either
 * logs in at once or, when no stored registration code exists, registers the device first and
 * hands the plain credentials to PhoneLoginTokenCallback. Login, user-info and home-data requests
 * report to callback classes that are given this activity and can reach its package-private final
 * methods (doLogin, checkAccount, onLoginSucceeded, requestHomeData, enterMainActivity). The
 * loading dialog opened in doLogin is closed in enterMainActivity. A forgotten-password dialog
 * leads to the phone or email retrieval screens.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.LoginEvent;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机登录页面
 */
public class LoginForPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String logTag = LoginForPhoneActivity.class.getName();

    private EditText accountInput;
    private EditText passwordInput;

    private TextView backButton;
    private TextView titleText;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;

    private Pattern accountPattern = Pattern.compile("(^1[0-9]{10}$)|(^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$)");
    /**
     * Replaced by a new CustomDialog each time showRetrieveDialog runs; each option listener is
     * given the dialog it belongs to, so it dismisses that one.
     */
    Dialog retrieveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        // initViews looks its views up in this layout, so it needs this call to have run first or
        // findViewById returns null.
        this.setContentView(R.layout.login_phone_activity);
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.common_title);
        loginButton = (TextView) findViewById(R.id.login_btn);
        registerButton = (TextView) findViewById(R.id.register_btn);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_btn);
        accountInput = (EditText) findViewById(R.id.account_input);
        passwordInput = (EditText) findViewById(R.id.password_input);


    }


    @Override
    protected void initPresenter() {
        // All four buttons share this activity as listener and onClick tells them apart by view
        // id, so a new button also needs a case there.
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
        titleText.setText(R.string.login);
        // The register button is shown with the email-register label, while its click opens
        // RegistForPhoneActivity.
        registerButton.setText(R.string.email_register);
        registerButton.setVisibility(View.VISIBLE);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                attemptLogin();
                // The login event is tracked after attemptLogin returns, whether or not the input
                // passed validation.
                EventManager.getInstance().track(EVENT_TAG.LOGIN_BTN);
                break;

            case R.id.back_btn:
                finish();
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegistForPhoneActivity.class));
                break;
            case R.id.forget_btn:
                showRetrieveDialog();
                break;
            default:
                break;
        }

    }

    private void showRetrieveDialog() {

        // Builds the dialog from the email_phone_dialog layout and adds one row per entry in the
        // retrieve_mode string array; row i gets a RetrieveChoiceListener for index i, so the
        // array order decides which screen each row opens (0 phone, 1 email).
        View view = View.inflate(this, R.layout.email_phone_dialog, null);
        RadioGroup optionGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        RelativeLayout parrent = (RelativeLayout) view.findViewById(R.id.email_phone_dialog_layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        retrieveDialog = new CustomDialog(this);
        // Taps on the outer layout go to LoginForPhoneDismissListener, which is given this
        // activity.
        parrent.setOnClickListener(new LoginForPhoneDismissListener(this));
        String[] modes = Gl.getAppContext().getResources().getStringArray(R.array.retrieve_mode);
        title.setText(R.string.retrieve_psd_mode);

        int modesSize = modes.length;
        for (int i = 0; i < modesSize; i++) {
            View VIEW = View.inflate(this, R.layout.email_phone_menu_item, null);
            TextView optionText = (TextView) VIEW.findViewById(R.id.content);
            optionText.setText(modes[i]);
            VIEW.setOnClickListener(new RetrieveChoiceListener(i, retrieveDialog));
            // Only the last row hides its divider; with two modes that is row 1.
            if (i == modesSize - 1)
                VIEW.findViewById(R.id.line).setVisibility(View.GONE);
            // Rows are 45 dp high: 45 times the density, cast to int, so density 2.0 gives 90 px
            // and 1.5 gives 67 px (67.5 truncated).
            optionGroup.addView(VIEW, i, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45.0F * ResUtil.getDensity())));

        }
        retrieveDialog.setContentView(view);
        retrieveDialog.setCanceledOnTouchOutside(true);
        // The dialog is 15 dp narrower than the screen; a 1080 px screen at density 3.0 gives 1080
        // - 45 = 1035 px. The width goes into the window attributes before show().
        int width = UiUtil.getScreenWidth() - (int) (15.0F * ResUtil.getDensity());
        retrieveDialog.getWindow().getAttributes().width = width;
        retrieveDialog.show();
    }

    /**
     * Maps a row index to a retrieval screen: 0 opens phone retrieval, 1 email retrieval; any
     * other index does nothing and leaves the dialog open.
     */
    private class RetrieveChoiceListener implements View.OnClickListener {
        public RetrieveChoiceListener(int mode, Dialog dialog) {
            this.position = mode;
            this.dialog = dialog;
        }

        private final Dialog dialog;
        private final int position;

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            if (position == 0) {
                //手机找回
                intent.setClass(LoginForPhoneActivity.this, RetrievePsdForPhoneActivity.class);
                // Dismissed before startActivity so the dialog is gone when the user comes back to
                // this screen.
                dialog.dismiss();
                startActivity(intent);
            } else if (position == 1) {
                intent.setClass(LoginForPhoneActivity.this, RetrievePsdForEmailActivity.class);
                dialog.dismiss();
                startActivity(intent);
            }
        }
    }


    /**
     * 输入检测
     */
    public void attemptLogin() {
        // Checks run in a fixed order and only the first failure is toasted: network, empty
        // account, empty password, account pattern, then password length. Length counts UTF-16
        // chars, so "abc12" (5) and any 17-char password are rejected while 6 to 16 pass.
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_not_available);
            return;
        }
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入登录账号");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不可以为空");
        } else if (!this.isValidAccount(account)) {
            showToast("请输入手机号或邮箱");

        } else if (password.length() < 6 || password.length() > 16) {
            showToast("密码应为6-16位字母或者数字");
        } else {
            //没有有效的注册码时先注册设备再登录
            String regCode = AccountKeeper.getRegCode();
            // A stored registration code that is neither empty nor "0" counts as valid and login
            // goes ahead with the MD5 of the password. Otherwise the device is registered first
            // and PhoneLoginTokenCallback gets the plain password; the network is checked again
            // because that request is only sent when it is up.
            if (!TextUtils.isEmpty(regCode) && !"0".equals(regCode) && !"".equals(regCode)) {
                EventManager.getInstance().track(EVENT_TAG.ENTRY_LOGIN_MOJI);
                doLogin(account, MD5Util.getMD5(password));
            } else if (Util.isNetworkAvailable())
                new RegistDeviceRequest(new PhoneLoginTokenCallback(this, account, password)).doRequest();
            else
                showToastRes(R.string.network_not_available);
        }

    }

    /**
     * Shows the loading dialog and sends the login request; the account is trimmed here, while the
     * password must already be in the MD5 form that attemptLogin passes.
     */
    final void doLogin(String account, String password) {
        showLoadingDialog();
        MojiLog.debug("LoginRequest", "start...");
        requestMojiLogin(AccountManager.ACCOUNT_TYPE.MOJI, account.trim(), password).doRequest();
    }


    /**
     * Builds the request through AccountManager without sending it; doLogin calls doRequest.
     * LoginResultCallback receives the already trimmed account.
     */
    private MojiLoginRequest requestMojiLogin(final AccountManager.ACCOUNT_TYPE type, final String account, final String password) {
        return AccountManager.getInstance().login(type, account, password, new LoginResultCallback(this, account));
    }

    /**
     * Fetches user info for the given account; LoginUserInfoCallback is given this activity to
     * report back to.
     */
    final void checkAccount(String account) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.fetchUserInfo(account, new LoginUserInfoCallback(this));
    }

    /**
     * Starts the home-data request first, then posts LoginEvent on the default EventBus so its
     * subscribers learn of the login.
     */
    final void onLoginSucceeded() {
        requestHomeData();
        EventBus.getDefault().post(new LoginEvent());
    }

    /**
     * 请求首页数据
     */
    final void requestHomeData() {
        // Uses whatever sns id AccountKeeper holds at call time; HomeInfoCallback is given this
        // activity.
        new NutHomeRequest(AccountKeeper.getSnsId(), new HomeInfoCallback(this)).doRequest();
    }


    /**
     * 进入主界面
     */
    final void enterMainActivity() {
        // Closes the loading dialog opened in doLogin, then posts FINISH_FASTER_ENTRY_ACTIVITY so
        // the entry screen can close as well, and opens the main screen with fromlogin set to
        // true.
        dismissLoadingDialog();

        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_FASTER_ENTRY_ACTIVITY));
        Intent intent = new Intent(this, MainAirInfoActivity.class);
        intent.putExtra("fromlogin", true);
        startActivity(intent);
        finish();
        // overridePendingTransition must come right after startActivity or finish for the slide
        // animation to apply to this switch.
        overridePendingTransition(R.anim.slide_in_down_to_top, R.anim.slide_out_stay);

    }


    /**
     * 使用正则表达式检测账号（手机号或邮箱）是否正确
     */
    protected boolean isValidAccount(String phone) {
        // matches() needs the whole string to fit the pattern, not just a part of it; attemptLogin
        // has already rejected empty text before this runs.
        Matcher m = accountPattern.matcher(phone);
        return m.matches();
    }


}
