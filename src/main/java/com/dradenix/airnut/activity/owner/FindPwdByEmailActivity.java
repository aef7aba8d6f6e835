/*
 * Password recovery by email: the user types an address, and the submit button checks the network,
 * then emptiness, then address format before sending the address in a user-info request whose
 * callback receives this activity and the address. Validation errors go to an inline tip label
 * with a shake animation, while the no-network case uses a toast. Tapping the field posts a
 * delayed scroll runnable, and finish hides the soft keyboard before closing.
 */
package com.dradenix.airnut.activity.owner;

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
 * 通过绑定的邮箱向服务器请求找回用户密码。
 */
public class FindPwdByEmailActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView titleText;
    /**
     * Package-private, so the scroll runnable built with this activity can reach it.
     */
    ScrollView scrollView;
    private FilterEmojiEditText emailEditText;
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
        setContentView(R.layout.activity_find_pwd_email);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.user_info_title);
        emailEditText = (FilterEmojiEditText) findViewById(R.id.find_pwd_email_et);
        emailEditText.addEmojiFilter();
        clearButton = (ImageView) findViewById(R.id.find_pwd_email_clear_image);
        errorText = (TextView) findViewById(R.id.find_pwd_email_tip_text);
        submitButton = (TextView) findViewById(R.id.find_pwd_email_submit_btn);
        scrollView = (ScrollView) findViewById(R.id.find_pwd_email_scrollview);

        // The null guard keeps a single loaded shake animation if initViews runs more than once.
        if (null == shakeAnimation){
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.normal_shack);
        }
        clearButton.setOnClickListener(this);
        // Taps on the field itself are handled in onClick to start the delayed scroll.
        emailEditText.setOnClickListener(this);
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
        titleText.setText(R.string.find_password_by_email);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(clearButton)){
            emailEditText.setText("");
        }else if (v.equals(emailEditText)){
            // Posted 50 ms later on a new Handler tied to the current thread's looper.
            new Handler().postDelayed(new FindPwdByEmailScrollRunnable(this),50);
        }else if (v.equals(submitButton)){
            // The network check comes first, so no input validation runs while offline.
            if (!Util.isNetworkAvailable(FindPwdByEmailActivity.this)){
                showToastRes(R.string.unnetwork);
                return ;
            }
            String eamilNo = emailEditText.getText().toString();
            // Empty input and a bad format both use the tip label, each with its own text and the
            // shake.
            if (!TextUtils.isEmpty(eamilNo)){
                if (!RegexUtil.isEmail(eamilNo)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.email_error);
                    errorText.startAnimation(shakeAnimation);
                }else{
                    resetPassword(eamilNo);
                }
            }else{
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.pls_input_email);
                errorText.startAnimation(shakeAnimation);
            }
        }

    }

    private void resetPassword(String emailNo){
        // The loading dialog is shown first, and the address goes into the request through
        // setEmail.
        showLoadingDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new FindPwdByEmailCallback(this, emailNo));
        request.setEmail(emailNo);
        request.doRequest();
    }

    final void showMessageDialog(String message){
        // The neutral button's listener is built with this activity.
        new CustomDialog.Builder(this).setMessage(message).setTitle("提示信息")
                .setNeutralButton(R.string.ok,new FindPwdByEmailDialogListener(this))
                .create()
                .show();

    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The null check covers finish being called before initViews has found the field.
        if (emailEditText != null) {
            imm.hideSoftInputFromWindow(emailEditText.getApplicationWindowToken(), 0);
        }
        super.finish();
    }
}
