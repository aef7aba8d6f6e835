package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/**
 * 绑定邮箱
 */

public class BindEmailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    ScrollView scrollView;
    private FilterEmojiEditText emailInput;
    private ImageView clearButton;
    private TextView errorText;
    private TextView submitButton;
    private Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_bind_email);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        emailInput = (FilterEmojiEditText) findViewById(R.id.bind_email_input);
        emailInput.addEmojiFilter();
        clearButton = (ImageView) findViewById(R.id.bind_email_text_delete_button);
        errorText = (TextView) findViewById(R.id.bind_email_error_text);
        submitButton = (TextView) findViewById(R.id.bind_email_submit_button);
        scrollView = (ScrollView) findViewById(R.id.bind_email_scroll);
        // The animation is loaded once and reused for every error shake.
        if (shakeAnimation == null)
            shakeAnimation = AnimationUtils.loadAnimation(BindEmailActivity.this, R.anim.shake_y);
        clearButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        titleText.setText(R.string.bind_email_subtitle);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(clearButton)) {
            emailInput.setText("");
        } else if (v.equals(emailInput)) {
            // The scroll runs 50 ms later on a new Handler of the current thread, after this click
            // has returned.
            new Handler().postDelayed(new BindEmailScrollRunnable(BindEmailActivity.this), 50);
        } else if (v.equals(submitButton)) {
            // The network is checked before the input, so an offline user sees no format error.
            if (!Util.isNetworkAvailable(BindEmailActivity.this)) {
                showToastRes(R.string.connect_network_error);
                return;
            }
            String email = emailInput.getText().toString();
            // Empty input shows accountsetting_message_error, and non-empty but invalid input
            // shows error_email_format. Only a valid address is sent.
            if (!TextUtils.isEmpty(email)) {
                if (!RegexUtil.isEmail(email)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.error_email_format);
                    errorText.startAnimation(shakeAnimation);
                } else {
                    requestBindEmail(email);
                }
            } else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.accountsetting_message_error);
                errorText.startAnimation(shakeAnimation);
            }
        }
    }

    private void requestBindEmail(String email) {
        // The loading dialog opens before the request, and BindEmailCodeCallback receives the
        // submitted address.
        showLoadingDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new BindEmailCodeCallback(BindEmailActivity.this, email));
        request.setEmail(email);
        request.doRequest();
    }

    private void showErrorDialog(String message) {
        new CustomDialog.Builder(BindEmailActivity.this)
                .setMessage(message)
                .setTitle("提示信息")
                .setPositiveButton(R.string.alert_dialog_ok, new BindEmailDismissListener(BindEmailActivity.this))
                .create()
                .show();
    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // emailInput is null if finish runs before initViews. The keyboard is hidden before the
        // window closes.
        if (emailInput != null) {
            imm.hideSoftInputFromWindow(emailInput.getApplicationWindowToken(), 0);
        }
        super.finish();
    }
}
