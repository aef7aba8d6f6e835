/*
 * Second step of phone-based password recovery. It shows the number passed in the "phonenum"
 * extra, checks the format of the SMS code the user types, and forwards it to
 * RetrievePsdForPhoneThirdActivity, finishing itself when that screen returns RESULT_OK. A
 * TimeThread counts down from 60 and posts each value to mHandler, which updates the resend button
 * on the main thread and re-enables it when the count ends. One countdown starts in onCreate, and
 * another after each successful resend request. The code is not checked against the server here;
 * the third screen sends it together with the new password.
 */
package com.dradenix.airnut.activity.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.entity.SmsCodeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;

/**
 * 用户找回密码2,短信输入界面
 */
public class RetrievePsdForPhoneSecondActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {


  private Animation mAnimatShake;
  /**
   * Message codes for mHandler: DECREASENUM carries the remaining seconds in arg1, and
   * DECREASENUM_DOWN marks the end of a countdown.
   */
  private static final int DECREASENUM = 10;
  private static final int DECREASENUM_DOWN = 11;
  /**
   * Request code for startActivityForResult; onActivityResult matches it.
   */
  private static final int INTENT_TO_RESET_PSW = 1;
  private String mPhoneNum;
  /**
   * Set in onDestroy and tested by TimeThread once per loop pass, so a countdown stops after the
   * activity is destroyed, though a pass already sleeping still finishes.
   */
  private boolean mIsDestroy;
  private TextView mTitleName;
  private EditText mEtCodeNum;
  private TextView mTvPhone;
  private TextView mErrorMsg;
  private Button mBtnVerify;
  private Button mBtnTimeText;
  /**
   * Created while the activity is constructed, so it handles messages on the main thread;
   * TimeThread runs in the background and changes the button only through these messages.
   */
  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DECREASENUM:
          // For example, arg1 = 45 shows "45" followed by the R.string.second text, with the
          // button disabled and greyed.
          int i = msg.arg1;
          mBtnTimeText.setText(i + getString(R.string.second));
          mBtnTimeText.setEnabled(false);
          mBtnTimeText.setTextColor(ResUtil.getColor(R.color.account_protocol_text));
          break;
        case DECREASENUM_DOWN:
          // Re-enabling the button here is what lets the skin_phone_time case in onClick pass its
          // isEnabled check.
          mBtnTimeText.setText(R.string.skin_modify_reget_validate_code);
          mBtnTimeText.setEnabled(true);
          mBtnTimeText.setTextColor(ResUtil.getColor(R.color.account_text_blue));
          break;
      }
    }

  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_skin_retrieve_phone_psw_second);
    mPhoneNum = getIntent().getStringExtra("phonenum");
    initView();
    // The countdown starts on entry, so the resend button stays disabled for the first 60 seconds.
    new TimeThread().start();
    mBtnTimeText.setEnabled(false);

  }

  private void initView() {
    mTitleName = (TextView) findViewById(R.id.tv_title_name);
    mBtnTimeText = (Button) findViewById(R.id.skin_phone_time);
    mBtnTimeText.setOnClickListener(this);
    mBtnVerify = (Button) findViewById(R.id.skin_phone_verify);
    mBtnVerify.setOnClickListener(this);
    mEtCodeNum = (EditText) findViewById(R.id.skin_phone_code);
    mEtCodeNum.setOnClickListener(this);
    mTvPhone = (TextView) findViewById(R.id.tv_phone);
    mErrorMsg = (TextView) findViewById(R.id.errorMsg);
    mBtnTimeText.setEnabled(false);//初始化时重新获取按钮是禁用的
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
  protected void onResume() {
    super.onResume();
    // Runs on every return to the foreground, not only once after onCreate.
    mTitleName.setText(R.string.account_retrieve_psd_code_title);
    mTvPhone.setText(mPhoneNum);
  }

  @Override
  public void finish() {
    // Hides the keyboard on every exit path: the back dialog, onActivityResult and the base class.
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (mEtCodeNum != null) {
      imm.hideSoftInputFromWindow(mEtCodeNum.getApplicationWindowToken(), 0);
    }
    super.finish();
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
   * Title back and hardware back both come here, so leaving always asks for confirmation; only the
   * positive button finishes, and the negative handler does nothing.
   */
  private void backDialog() {
    new CustomDialog.Builder(this).setMessage(R.string.account_validate_code_dialog_message)
        .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            finish();
          }
        }).setNegativeButton(R.string.account_validate_code_dialog_wait, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
      }
    }).show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.skin_phone_verify:
        final String codeNum = mEtCodeNum.getText().toString();
        // Checks run in order (network, empty, format), and only a code accepted by
        // RegexUtil.isPhoneVerifyCode reaches validateSMSCode.
        if (!Util.isNetworkAvailable(this)) {
          toast(R.string.network_exception);
        } else if (TextUtils.isEmpty(codeNum)) {
          // 验证码为空,显示提示文字
          mErrorMsg.setVisibility(View.VISIBLE);
          mErrorMsg.setText(R.string.account_validate_code_null);
          mErrorMsg.startAnimation(mAnimatShake);
        } else if (!RegexUtil.isPhoneVerifyCode(codeNum)) {
          mErrorMsg.setVisibility(View.VISIBLE);
          mErrorMsg.setText(R.string.account_verify_code_lengh);
          mErrorMsg.startAnimation(mAnimatShake);
        } else {
          validateSMSCode(codeNum);
        }
        break;
      case R.id.skin_phone_code:
        // 输入验证码时滚动到底部
        Handler mhandler = new Handler();
        final ScrollView loginScroll = (ScrollView) findViewById(R.id.loginScroll);
        // The 50 ms delay runs the scroll on a later pass of the main loop instead of inside the
        // click.
        mhandler.postDelayed(new Runnable() {
          public void run() {
            loginScroll.fullScroll(ScrollView.FOCUS_DOWN);
          }
        }, 50);
        break;
      case R.id.skin_phone_time:
        // Taps are ignored while a countdown has the button disabled.
        if (mBtnTimeText.isEnabled()) {
          if (!Util.isNetworkAvailable(this)) {
            toast(R.string.network_exception);
          } else { //获取短信验证码
            getSMSCodeHttp(mPhoneNum);
          }
        }
        break;
    }
  }

  /**
   * 跳转到重置密码界面
   *
   * @param codeNum 短信验证码
   */
  private void validateSMSCode(String codeNum) {
    Intent intent = new Intent(this, RetrievePsdForPhoneThirdActivity.class);
    // The keys "phoneNum" and "smscode" must match what RetrievePsdForPhoneThirdActivity reads.
    intent.putExtra("phoneNum", mPhoneNum);
    intent.putExtra("smscode", codeNum);
    startActivityForResult(intent, INTENT_TO_RESET_PSW);
    // The result is set as soon as the third screen is launched, so this activity reports
    // RESULT_OK whenever it finishes afterwards, even through the back dialog.
    setResult(RESULT_OK);
  }

  /**
   * 重置密码成功后结束当前界面
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful reset closes this screen; any other result leaves the user here to retry
    // or resend.
    if (requestCode == INTENT_TO_RESET_PSW && resultCode == RESULT_OK) {
      finish();
    }
  }

  /**
   * 调取接口获取短信验证码
   *
   * @param mobile
   */
  private void getSMSCodeHttp(String mobile) {
    showLoadDialog();
    MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, false, new RequestCallback<SmsCodeResp>() {

      @Override
      public void onRequestSucceed(SmsCodeResp smsCodeResp) {
        dismissLoadDialog();
        // A new countdown starts only when the response is ok; otherwise a toast is shown and the
        // button stays enabled.
        if (smsCodeResp.ok()) {
          // 重新获取验证码，重新计时
          new TimeThread().start();
          mBtnTimeText.setEnabled(false);
        } else {
          toast(R.string.obtain_checkcode_failed);
        }
      }

      @Override
      public void onRequestErr(Throwable throwable) {
        dismissLoadDialog();
        toast(throwable);
      }
    });
    request.doRequest();
  }

  /**
   * 验证码倒计时计算
   *
   */
  private class TimeThread extends Thread {
    @Override
    public void run() {
      super.run();
      // Posts 60, 59 … 1, with a one-second sleep after each; after the sleep that follows 1,
      // DECREASENUM_DOWN is sent, so a run lasts about 60 seconds. An interrupt is only logged and
      // the loop goes on.
      for (int i = 60; i > 0 && !mIsDestroy; i--) {
        Message m = mHandler.obtainMessage(DECREASENUM);
        m.arg1 = i;
        mHandler.sendMessage(m);
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          MojiLog.warn(this, e);
        }
        if (i == 1) {
          mHandler.sendEmptyMessage(DECREASENUM_DOWN);
        }
      }
    }
  }
}
