/*
 * Checks the account password before the user goes on to change the bound phone number. onCreate
 * reads the snsID and phonenum extras, and initView binds the views and shows the phone read-only.
 * Tapping verify checks the entered text's length, hashes it with MD5Util.getMD5 and compares the
 * result with the value from AccountKeeper. A match opens BindOrModifyPhoneFirstActivity with the
 * same snsID and closes this screen; any failure shows the shaking error label.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.ResUtil;

/**
 * 密码验证
 */
public class PwdVerifyActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
    private TextView mTitleName;
    private EditText mEtPsw;
    private Button mBtnVerify;
    private EditText mEtRephoneNum;
    private ImageView mRephoneDelete;
    private TextView mErrorMsg;
    private Animation mAnimatShake;
    /**
     * Passed on unchanged to the next activity; it is null if the caller left out the snsID extra.
     */
    private String mSnsId;
    private String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_pwd_verify);

        Intent intent = getIntent();
        mSnsId = intent.getStringExtra("snsID");
        mPhoneNum = intent.getStringExtra("phonenum");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here rather than in onCreate, so the title is applied again each time the activity
        // returns to the foreground.
        mTitleName.setText("密码验证");
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mEtPsw = (EditText) findViewById(R.id.et_psw_layout);
        mEtPsw.setLongClickable(false);//设置编辑框不可paste复制

        mBtnVerify = (Button) findViewById(R.id.skin_phone_verify);
        mBtnVerify.setOnClickListener(this);

        mEtRephoneNum = (EditText) findViewById(R.id.skin_rephone_num);
        mEtRephoneNum.setText(mPhoneNum);
        // Disabled so the number cannot be typed over, though the delete icon can still clear its
        // text.
        mEtRephoneNum.setEnabled(false);
        mRephoneDelete = (ImageView) findViewById(R.id.skin_rephone_delete);
        mRephoneDelete.setOnClickListener(this);
        mErrorMsg = (TextView) findViewById(R.id.errorMsg);

        // One shake animation is loaded once and shared by all three error paths.
        if (mAnimatShake == null) {
            mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
    }

    @Override
    public void finish() {
        //将输入法键盘隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not stay open over the next screen; the guard covers
        // finish running before initView has bound the views.
        if (mEtRephoneNum != null) {
            imm.hideSoftInputFromWindow(mEtRephoneNum.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_phone_verify:
                String psw = mEtPsw.getText().toString();
                if (TextUtils.isEmpty(psw)) {
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.password_null);
                    mErrorMsg.startAnimation(mAnimatShake);
                    return;
                }
                // Only the length of the raw text is checked: 5 characters are rejected, 16 pass,
                // and 17 are rejected. The characters themselves are not checked.
                if (psw.length() < 6 || psw.length() > 16) {
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText("密码不正确，密码应为6~16位字母或数字");
                    mErrorMsg.startAnimation(mAnimatShake);
                    return;
                }
                String encryptMD5Psw = MD5Util.getMD5(psw);

                verifyPasswordForMobile(encryptMD5Psw);
                break;
            case R.id.skin_rephone_delete:
                mEtRephoneNum.setText("");
                break;
        }
    }

    private void verifyPasswordForMobile(String psw) {
        // 与本地保存的密码比对
        String password = AccountKeeper.getInstance().getPassword();
        // The comparison is exact and case-sensitive, so the stored value must be in the same form
        // as the getMD5 output.
        if (!password.equals(psw)) {
            mErrorMsg.setVisibility(View.VISIBLE);
            mErrorMsg.setText(R.string.password_err);
            mErrorMsg.startAnimation(mAnimatShake);
        } else {
            Intent i = new Intent(PwdVerifyActivity.this, BindOrModifyPhoneFirstActivity.class);
            i.putExtra("snsID", mSnsId);
            i.putExtra("title", ResUtil.getString(R.string.skin_order_binding_phone_modify_title));
            startActivity(i);
            // Finishing after startActivity removes this screen from the back stack, so pressing
            // back on the next screen does not return here.
            finish();
        }
    }
}
