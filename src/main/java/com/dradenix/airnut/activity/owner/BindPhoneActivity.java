package com.dradenix.airnut.activity.owner;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.MojiSmsCodeRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

/**
 * Binds a phone number to the account in two steps: request an SMS code for the number, then
 * submit the number and the code together.
 */
public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener{

    private Handler handler = new BindPhoneCountdownHandler(this);
    private FilterEmojiEditText phoneEditText;
    private TextView titleText;
    TextView sendCodeButton;
    private ImageView clearButton;
    private EditText codeEditText;
    private Animation shakeAnimation;
    private TextView tipText;
    private TextView submitButton;
    SmsCountDownTimer countDownTimer;

    private boolean isDestroyed;
    /**
     * True from a code request until the countdown finishes; taps on the send button are ignored
     * while it is set, so only one countdown runs at a time.
     */
    boolean isSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // initViews looks up its views in this layout, so the layout has to be set before it.
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.user_info_title);
        phoneEditText = (FilterEmojiEditText) findViewById(R.id.bindphone_input_et);
        phoneEditText.addEmojiFilter();
        sendCodeButton= (TextView) findViewById(R.id.bindphone_send_code_btn);
        codeEditText = (EditText) findViewById(R.id.bindphone_verify_code_et);
        clearButton = (ImageView) findViewById(R.id.bindphone_clear_image);
        tipText = (TextView) findViewById(R.id.find_pwd_email_tip_text);
        submitButton = (TextView) findViewById(R.id.bindphone_submit_btn);

        // Loaded only once, even if initViews runs again.
        if (null == shakeAnimation){
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.normal_shack);
        }

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
        // Runs for 60000 ms and ticks every 1000 ms, so the button counts down in whole seconds
        // before it becomes usable again.
        countDownTimer = new SmsCountDownTimer(60000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleText.setText(R.string.bind_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Checks run in this order: network, empty number, number format, then the sending
            // flag. The first one that fails shows its toast and stops.
            case R.id.bindphone_send_code_btn:
                if (!Util.isNetworkAvailable(this)) {
                    showToastRes(R.string.unnetwork);
                    return;
                }
                String phoneNo = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(phoneNo)){
                    showToastRes(R.string.has_no_phoneno);
                    return;
                }
                if (!RegexUtil.isPhoneNumber(phoneNo)) {
                    showToastRes(R.string.phoneno_error);
                    return;
                }
                // While a countdown is running, a valid tap does nothing and shows no message.
                if (!isSending){
                    requestSmsCode(phoneNo);
                }
                break;
            case R.id.bindphone_submit_btn:
                // Only the code is validated here. The phone number is read from the field again
                // and sent as it stands.
                String code = codeEditText.getText().toString();
                String phone = phoneEditText.getText().toString();
                if (!Util.isNetworkAvailable(BindPhoneActivity.this)){
                    showToastRes(R.string.unnetwork);
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    showToastRes(R.string.verify_code_can_not_be_null);
                    return;
                }
                if (!RegexUtil.isPhoneVerifyCode(code)){
                    showToastRes(R.string.verify_code_error);
                    return;
                }
                bindPhone(phone, code);
                break;
            case R.id.bindphone_clear_image:
                phoneEditText.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Cancelling stops later onTick and onFinish calls from writing to the button after the
        // activity is gone.
        countDownTimer.cancel();
    }

    private void bindPhone(String phone, String code){
        showLoadingDialog();
        // The callback is given the phone number so the result can be matched to the number that
        // was submitted.
        SetUserInfoRequest request = new SetUserInfoRequest(new BindPhoneResultCallback(this, phone));
        request.setMobile(phone, code);
        request.doRequest();
    }

    private void showErrorDialog(int msgId){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msgId)
                .setTitle("提示信息")
                .setNeutralButton(R.string.ok, new BindPhoneDismissListener(this))
                .create()
                .show();
    }

    private void requestSmsCode(String s){
        showLoadingDialog();
        // The code request passes true here, while resendSmsCode passes false with a different
        // callback.
        MojiSmsCodeRequest smsCodeRequest = new MojiSmsCodeRequest(s, true, new BindPhoneSmsCallback(this, s));
        smsCodeRequest.doRequest();
    }

    private void showMessageDialog(int msgId){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msgId).setPositiveButton(R.string.ok,new BindPhoneDialogDismissListener(this))
                .create().show();

    }

    private void resendSmsCode(String phone){
        MojiSmsCodeRequest smsCodeRequest = new MojiSmsCodeRequest(phone, false, new BindPhoneVerifyCallback(this));
        smsCodeRequest.doRequest();
    }

    /**
     * Shows the remaining seconds on the send button. onFinish clears isSending, which is the only
     * place in this class that re-enables code requests.
     */
    class SmsCountDownTimer extends CountDownTimer{
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59400 ms left shows "59 s".
            sendCodeButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            isSending = false;
            sendCodeButton.setText(R.string.send_code);
        }
    }

}
