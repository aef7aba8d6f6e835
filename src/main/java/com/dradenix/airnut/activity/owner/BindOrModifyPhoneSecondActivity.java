package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.eventbus.OwnerUpdateMobileEvent;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;

import de.greenrobot.event.EventBus;

/**
 * 绑定手机 第二步： 输入验证码
 */
public class BindOrModifyPhoneSecondActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
    private static final int DECREASENUM = 0;
    private static final int DECREASENUM_DOWN = 1;
    private TextView mTitleName;
    private TextView mTvPhone;
    private Button mBtnTimeText;
    private Button mBtnVerify;
    private EditText mEtCodeNum;
    private TextView mErrorMsg;
    private String mPhoneNum;
    private boolean mIsDestroy;
    private Animation mAnimatShake;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_bind_modify_phone_second);

        initView();
        mPhoneNum = getIntent().getStringExtra("phonenum");
        // The countdown starts as soon as the screen opens; the resend button stays disabled until
        // DECREASENUM_DOWN arrives, about 60 s later.
        new TimeThread().start();
        mBtnTimeText.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleName.setText(R.string.account_retrieve_psd_code_title);
        mTvPhone.setText(mPhoneNum);
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mBtnTimeText = (Button) findViewById(R.id.skin_phone_time);

        mBtnTimeText.setOnClickListener(this);
        mBtnVerify = (Button) findViewById(R.id.skin_phone_verify);
        mBtnVerify.setOnClickListener(this);
        mEtCodeNum = (EditText) findViewById(R.id.skin_phone_code);
        mEtCodeNum.setOnClickListener(this);
        mErrorMsg = (TextView) findViewById(R.id.errorMsg);

        mBtnTimeText.setEnabled(false);
        if (mAnimatShake == null) {
            mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
    }

    @Override
    public void onTitleBack(View view) {
        backDialog();
    }

    @Override
    public void onBackPressed() {
        backDialog();
    }

    /**
     * Both the title back and the system back go through this dialog. Only the positive button
     * finishes; the negative one just closes the dialog and keeps the user here.
     */
    private void backDialog() {
        new CustomDialog.Builder(BindOrModifyPhoneSecondActivity.this).setMessage(R.string.account_validate_code_dialog_message)
                .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton(R.string.account_validate_code_dialog_wait, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_phone_verify: // 验证验证码
                String codeNum = mEtCodeNum.getText().toString();
                // Checks run in order: network, empty, format. Only a code passing all three is
                // sent, together with the number from the "phonenum" extra.
                if (!Util.isNetworkAvailable(this)) {
                    toast(R.string.network_exception);
                } else if (TextUtils.isEmpty(codeNum)) {
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.account_validate_code_null);
                    mErrorMsg.startAnimation(mAnimatShake);
                } else if (!RegexUtil.isPhoneVerifyCode(codeNum)) {
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(R.string.account_verify_code_lengh);
                    mErrorMsg.startAnimation(mAnimatShake);
                } else {
                    setBindPhoneHttp(mPhoneNum, codeNum);
                }
                break;
            case R.id.skin_phone_time: // 重新获取
                // No request is sent while a countdown is running, since the button is disabled
                // for its whole length.
                if (mBtnTimeText.isEnabled()) {
                    if (!Util.isNetworkAvailable(this)) {
                        toast(R.string.network_exception);
                    } else {
                        getSmsCodeHttp(mPhoneNum);
                    }
                }
                break;
            case R.id.skin_phone_code: // 点击输入验证码滑动界面
                final Handler scrollHandler = new Handler();
                final ScrollView loginScroll = (ScrollView) findViewById(R.id.loginScroll);
                // The scroll to the bottom is posted 50 ms later instead of run inside the click.
                scrollHandler.postDelayed(new Runnable() {
                    public void run() {
                        loginScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 50); // 延迟50ms
                break;
            default:
                break;
        }
    }

    private void setBindPhoneHttp(final String mobile, String codeNum) {
        showLoadDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp resp) {
                dismissLoadDialog();
                // The cached user info is updated and kept before the event is posted, so
                // subscribers that read AccountKeeper see the new number.
                if (resp.ok()) {
                    MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
                    userInfo.mobile = mobile;
                    AccountKeeper.getInstance().saveMojiUserInfo(userInfo);
                    EventBus.getDefault().post(new OwnerUpdateMobileEvent());
                    showBindedPhoneDialog(R.string.dialog_skin_bind_mobile_content);
                } else {
                    toast(resp.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                dismissLoadDialog();
                toast(e);
            }
        });
        request.setMobile(mobile, codeNum);
        request.doRequest();
    }

    private void showBindedPhoneDialog(int message) {
        CustomDialog mCustomDialog = new CustomDialog.Builder(this).setMessage(message)
                .setTitle(R.string.dialog_skin_bind_mobile_title)
                .setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Result code 4 is set before finish() so the caller receives it.
                        setResult(4);
                        finish();
                    }
                }).create();
        mCustomDialog.show();
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getSmsCodeHttp(String mobile) {
        showLoadDialog();
        MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, false, new RequestCallback<SmsCodeResp>() {

            @Override
            public void onRequestSucceed(SmsCodeResp resp) {
                dismissLoadDialog();
                // A new countdown starts only when the server accepts the request; on failure the
                // button stays enabled, so the user can retry at once.
                if (resp.ok()) {
                    new TimeThread().start();
                    mBtnTimeText.setEnabled(false);
                } else {
                    toast(R.string.obtain_checkcode_failed);
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                dismissLoadDialog();
                toast(e);
            }
        });
        request.doRequest();
    }

    /**
     * Counts down the resend wait on a background thread. Once a second it posts DECREASENUM with
     * arg1 = seconds left (60, 59, … 1). After the 60th sleep, about 60 s in, it posts
     * DECREASENUM_DOWN. Views are never touched here; the handler does that.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            int second = 60;
            // This is checked once per second, so after onDestroy the loop ends within about a
            // second and DECREASENUM_DOWN is then never sent.
            while (second > 0 && !mIsDestroy) {
                Message msg = mHandler.obtainMessage(DECREASENUM);
                msg.arg1 = second;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    MojiLog.warn(this, e);
                }
                second = second - 1;
                if (second == 0) {
                    mHandler.sendEmptyMessage(DECREASENUM_DOWN);
                }
            }
        }
    }

    /**
     * Built as a field, so it is bound to the looper of the thread that creates the activity, the
     * main thread; every countdown change to the resend button happens here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DECREASENUM:
                    int countTime = msg.arg1;
                    mBtnTimeText.setText(countTime + ResUtil.getString(R.string.second));
                    mBtnTimeText.setEnabled(false);
                    mBtnTimeText.setTextColor(ResUtil.getColor(R.color.account_protocol_text));
                    break;
                case DECREASENUM_DOWN:
                    mBtnTimeText.setText(R.string.skin_modify_reget_validate_code);
                    mBtnTimeText.setEnabled(true);
                    mBtnTimeText.setTextColor(ResUtil.getColor(R.color.account_text_blue));
                    break;
            }
        }
    };
}
