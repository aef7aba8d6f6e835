/*
 * Password reset by email: the submit button shows the loading dialog and sends the typed address
 * in a RetrievePsdForEmailOldRequest, whose RetrieveEmailCallback is given this activity and can
 * report through showErrorMessage. Result codes map to fixed Chinese messages shown in errorText
 * with a shake, and code 1099 hides the message. Leaving the screen hides the soft keyboard first.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.RetrievePsdForEmailOldRequest;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

public class RetrievePsdForEmailActivity extends BaseFragmentActivity implements View.OnClickListener {


    private FilterEmojiEditText emailInput;

    private TextView titleText;
    private TextView submitButton;
    private TextView errorText;
    private Animation shakeAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        this.setContentView(R.layout.retrieve_mail_activity);
    }


    @Override
    protected void initViews() {
        emailInput = (FilterEmojiEditText) findViewById(R.id.retrieve_email_input);
        // Emoji input is filtered out of the email field.
        emailInput.addEmojiFilter();
        errorText = (TextView) findViewById(R.id.error_content);
        titleText = (TextView) findViewById(R.id.common_title);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        // The shake animation is loaded once and reused for every error shown.
        if (shakeAnimation == null)
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);


    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing so it does not stay open over the next screen;
        // emailInput is null-checked because finish can run before initViews has set it.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (emailInput != null) {
            imm.hideSoftInputFromWindow(emailInput.getApplicationWindowToken(), 0);
        }
        super.finish();
    }


    @Override
    public void onClick(View v) {
        // Compared by reference with the submit button, the only view using this listener.
        if (v == submitButton) {
            retrievePassword();
        }
    }

    //邮箱找回
    private void retrievePassword() {
        // The address is sent as typed, untrimmed and unchecked locally; empty or malformed input
        // is left to the server's result codes.
        showLoadingDialog();
        String email = emailInput.getText().toString();
        MojiLog.debug("REeee", "retrievePasswordHttp " + email);
        new RetrievePsdForEmailOldRequest(email, new RetrieveEmailCallback(this)).doRequest();
    }

    /**
     * Maps a result code to a message: 1 parameter error, 2 user does not exist, 3 duplicate
     * nickname, 4 wrong SMS code, 5 empty email, 6 bad email format, 20 server error, 30 invalid
     * nickname; each shows errorText and shakes it. 1099 hides errorText and any other code leaves
     * it as it is. A null type throws, since the switch unboxes the Integer.
     */
    final void showErrorMessage(Integer type) {
        switch (type) {
            case 1:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("参数错误");
                errorText.startAnimation(shakeAnimation);
                break;
            case 2:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("用户名不存在");
                errorText.startAnimation(shakeAnimation);
                break;
            case 3:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("昵称重复");
                errorText.startAnimation(shakeAnimation);
                break;
            case 4:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("短信码错误");
                errorText.startAnimation(shakeAnimation);
                break;
            case 5:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("邮箱不可以为空");
                errorText.startAnimation(shakeAnimation);
                break;
            case 6:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("邮箱格式不正确");
                errorText.startAnimation(shakeAnimation);
                break;
            case 20:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("服务端异常");
                errorText.startAnimation(shakeAnimation);
                break;
            case 30:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("昵称非法");
                errorText.startAnimation(shakeAnimation);
                break;
            case 1099:
                errorText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume, not only once after the views are created.
        titleText.setText(R.string.retrieve_by_email);
    }

}
