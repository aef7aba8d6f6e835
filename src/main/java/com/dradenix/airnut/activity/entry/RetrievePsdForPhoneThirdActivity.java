/*
 * Final step of phone-based password recovery. It reads the phone number and SMS code from the
 * "phoneNum" and "smscode" extras and validates the new password, which is typed twice. It then
 * sends the number, MD5Util.getMD5 of the password and the code through
 * RetrievePsdForPhoneRequest. On success, a dialog confirms the reset, and its OK button sets
 * RESULT_OK and finishes, which lets the second screen close as well. Server rejections and
 * request errors become toasts, and the user stays on the form.
 */
package com.dradenix.airnut.activity.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.RetrievePsdForPhoneRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class RetrievePsdForPhoneThirdActivity extends BaseSimpleFragmentActivity {

    private String mPhoneNum;
    private String mSmsCode;
    private EditText mPswEdit;
    private EditText mConfirmPswEdit;
    private TextView mErrorMsg;
    private Button mOkbtn;
    private Animation mAnimatShake;
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_retrieve_phone_psw_thrid);
        Intent intent = getIntent();
        mPhoneNum = intent.getStringExtra("phoneNum");
        mSmsCode = intent.getStringExtra("smscode");
        initView();

    }

    private void initView() {
        mPswEdit = (EditText) findViewById(R.id.password_edit);
        // Long click is turned off only on the first password field; the confirm field keeps its
        // default behaviour.
        mPswEdit.setLongClickable(false);
        mConfirmPswEdit = (EditText) findViewById(R.id.password_commit_edit);
        mErrorMsg = (TextView) findViewById(R.id.errorMsg);
        mOkbtn = (Button) findViewById(R.id.okBtn);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mOkbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final String psw = mPswEdit.getText().toString();
                final String confirmPsw = mConfirmPswEdit.getText().toString();
                // Checks run in order: network, empty, length 6 to 16 inclusive, then match. For
                // example, "abc12" (5 characters) fails the length check, and "abc123" confirmed
                // as "abc124" fails the match check.
                if (!Util.isNetworkAvailable(RetrievePsdForPhoneThirdActivity.this)) {
                    toast(R.string.network_exception);
                } else if (TextUtils.isEmpty(psw)) {
                    // 密码为空
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.new_password_null);
                    mErrorMsg.startAnimation(mAnimatShake);
                } else if (psw.length() < 6 || psw.length() > 16) {
                    // 密码长度不符合规则
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.psd_min_length);
                    mErrorMsg.startAnimation(mAnimatShake);
                } else if (!psw.equals(confirmPsw)) {
                    // 两次密码不一致
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.psw_difference);
                    mErrorMsg.startAnimation(mAnimatShake);
                } else {
                    resetPasswordHttp(psw);
                }
            }
        });
        // Loaded after the listener is attached, but initView runs on the main thread before any
        // click can be handled, so the listener never sees it null.
        if (mAnimatShake == null) {
            mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleName.setText(R.string.reset_psw);

    }

    @Override
    public void finish() {
        // Both fields may own the keyboard, so each is asked to hide it before finishing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mPswEdit != null) {
            imm.hideSoftInputFromWindow(mPswEdit.getApplicationWindowToken(), 0);
        }
        if (mConfirmPswEdit != null) {
            imm.hideSoftInputFromWindow(mConfirmPswEdit.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    /**
     * The dialog has a single neutral button; dismissing, setting RESULT_OK and finishing there is
     * what closes the second screen through its onActivityResult.
     */
    private void showBindedPhoneDialog(int msgId) {
        CustomDialog mCustomDialog = new CustomDialog.Builder(RetrievePsdForPhoneThirdActivity.this).setMessage(msgId)
                .setTitle(R.string.dialog_skin_reset_pass_title).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .create();
        mCustomDialog.show();
    }

    /**
     * 重置登录密码
     *
     * @param pass      新密码
     */
    private void resetPasswordHttp(String pass) {
        showLoadDialog();
        RetrievePsdForPhoneRequest resetPswByPhone = new RetrievePsdForPhoneRequest(
                mPhoneNum, MD5Util.getMD5(pass), mSmsCode, new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp mojiBaseResp) {
                // A non-ok response shows a toast built from the response and keeps the form for
                // another try; the load dialog is dismissed after either branch.
                if (mojiBaseResp.ok()) {
                    showBindedPhoneDialog(R.string.dialog_skin_reset_pass_content);
                } else {
                    toast(mojiBaseResp.rc.p);
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                dismissLoadDialog();
                toast(throwable);
            }
        }
        );
        resetPswByPhone.doRequest();
    }
}
