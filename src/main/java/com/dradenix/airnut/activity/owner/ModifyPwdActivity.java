package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.entry.RetrievePsdForEmailActivity;
import com.dradenix.airnut.activity.entry.RetrievePsdForPhoneActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

    String oldPassword;
    
    String newPassword;
    
    private String confirmPassword;

    private TextView titleView;

    private EditText oldPwdEdit;

    private EditText newPwdEdit;

    private EditText confirmPwdEdit;

    private TextView retrievePwdButton;

    private String phoneNum;

    private String email;

    private TextView confirmButton;

    private TextView loadingView;

    private CustomDialog errorDialog;
    Dialog chooseDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_modify_psd);
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phonenum");
        email = intent.getStringExtra("email");
        titleView = (TextView) this.findViewById(R.id.title_text);
        getMissingPermissions();
        initListeners();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    private void getMissingPermissions() {
        oldPwdEdit = (EditText) findViewById(R.id.et_modify_old_psd);
        oldPwdEdit.setLongClickable(false);
        newPwdEdit = (EditText) findViewById(R.id.et_modify_new_psd);
        newPwdEdit.setLongClickable(false);
        confirmPwdEdit = (EditText) findViewById(R.id.et_modify_confirm_psd);
        confirmButton = (TextView) findViewById(R.id.tv_modify_pwd_title_confirm);
        retrievePwdButton = (TextView) findViewById(R.id.tv_modify_retrieve_psd);
        loadingView = (TextView) findViewById(R.id.tv_loadingstation);
    }
    
    private void initListeners() {
        confirmButton.setOnClickListener(this);
        retrievePwdButton.setOnClickListener(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setText(R.string.modify_psd_title);
	}

    /**
     * 返回键
     */
	@Override
    public void onTitleBack(View view) {
        hideKeyboard();
        finish();
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (oldPwdEdit != null) {
            imm.hideSoftInputFromWindow(oldPwdEdit.getApplicationWindowToken(), 0);
        }
        if (newPwdEdit != null) {
            imm.hideSoftInputFromWindow(newPwdEdit.getApplicationWindowToken(), 0);
        }
        if (confirmPwdEdit != null) {
            imm.hideSoftInputFromWindow(confirmPwdEdit.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_modify_pwd_title_confirm:
            if (!Util.isNetworkAvailable(this)) {
                showToastRes(R.string.moji_show_network_error);
                return;
            }

            oldPassword = oldPwdEdit.getText().toString();
            newPassword = newPwdEdit.getText().toString();
            confirmPassword = confirmPwdEdit.getText().toString();
           
            oldPassword = oldPwdEdit.getText().toString();
            if ((AccountKeeper.getInstance().getOauthInfo() == null || !TextUtils.isEmpty(phoneNum) || !TextUtils
                    .isEmpty(email)) && TextUtils.isEmpty(oldPassword)) {
                showToastRes(R.string.pwd_blank);
                return;
            }

            if (TextUtils.isEmpty(newPassword)) {
                showToastRes(R.string.pwd_not_input);
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                showToastRes(R.string.confirm_pwd_not_input);
                return;
            }
            if (newPassword.length() < 6 || newPassword.length() > 16) {
                showToastRes(R.string.pwd_too_short_or_tool_long);
                return;
            }

            // 判断新密码是否一致
            if (!newPassword.equals(confirmPassword)) {
                showToastRes(R.string.twice_pwd_diff);
                return;
            }

            loadingView.setVisibility(View.INVISIBLE);
            // 先核对原始密码
            verifyOldPassword(AccountKeeper.getInstance().getAccount(), MD5Util.getMD5(oldPassword));
            break;
        case R.id.tv_modify_retrieve_psd:
        	EventManager.getInstance().track(EVENT_TAG.OWNER_RETRIEVE_PWD_CLICK);
            showRetrieveChoiceDialog();
            break;
        default:
            break;
        }
    }
    
    /**
     * 忘记密码对话框
     */
    private class RetrieveChoiceListener implements View.OnClickListener {
        private final int index;
        private final Dialog dialog;

        public RetrieveChoiceListener(int index, Dialog dialog) {
            this.index = index;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            // 有的账号没有填写电话和邮箱。这里需要判断
            Intent intent = new Intent();
            MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
            if (index == 0) {
                if (!TextUtils.isEmpty(userInfo.mobile)) {
                    intent.setClass(ModifyPwdActivity.this, RetrievePsdForPhoneActivity.class);
                    dialog.dismiss();
                    startActivity(intent);
                } else {
                    showToastRes(R.string.no_bind_phonenum);
                    dialog.dismiss();
                }
            } else if (index == 1) {
                if (!TextUtils.isEmpty(userInfo.email)) {
                    intent.setClass(ModifyPwdActivity.this, RetrievePsdForEmailActivity.class);
                    dialog.dismiss();
                    startActivity(intent);
                } else {
                    showToastRes(R.string.no_bind_email);
                    dialog.dismiss();
                }
            }

        }
    }

    /**
     * 校验原密码
     */
    private void verifyOldPassword(String account, String oldPwd) {
        showLoadingDialog();
        AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, account, oldPwd,
                new ModifyPwdVerifyCallback(this)).doRequest();
    }

    /**
     * 提交新密码
     */
    final void updatePassword(final String newPassword, final String oldPassword) {
        SetUserInfoRequest request = new SetUserInfoRequest(new ModifyPwdSubmitCallback(this));
        request.setPassword(false, MD5Util.getMD5(oldPassword), MD5Util.getMD5(newPassword));
        request.doRequest();
    }

    /**
     * 忘记密码选择
     */
    private void showRetrieveChoiceDialog() {
        View cusView = View.inflate(this, R.layout.view_set_custom_dialog, null);
        RadioGroup choiceGroup = (RadioGroup) cusView.findViewById(R.id.choice_group_dialog);
        RelativeLayout dismiss_dialog = (RelativeLayout) cusView.findViewById(R.id.rl_dismiss_dialog);
        TextView title = (TextView) cusView.findViewById(R.id.tv_title_dialog);
        chooseDialog = new CustomDialog(this);
        dismiss_dialog.setOnClickListener(new ModifyPwdDismissListener(this));
        String[] resArray = Gl.getAppContext().getResources()
                .getStringArray(R.array.modify_pwd_choices);
        title.setText(R.string.choose_retrieve_method);

        int length = resArray.length;
        for (int i = 0; i < length; ++i) {
            View choiceView = View.inflate(this, R.layout.view_custom_dialog_item, null);
            TextView name = (TextView) choiceView.findViewById(R.id.tv_name_item_dialog);
            name.setText(resArray[i]);
            choiceView.setOnClickListener(new RetrieveChoiceListener(i, chooseDialog));

            if (i == length - 1) {
                choiceView.findViewById(R.id.line_item_dialog).setVisibility(View.GONE);
            }

            choiceGroup.addView(choiceView, i, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) (45 * ResUtil.getDensity())));
        }
        chooseDialog.setContentView(cusView);
        chooseDialog.setCanceledOnTouchOutside(true);

        android.view.WindowManager.LayoutParams params = chooseDialog.getWindow().getAttributes();
        params.width = UiUtil.getScreenWidth() - (int) (15 * ResUtil.getDensity());
        chooseDialog.show();

    }
    
    /**
     * 错误提示
     */
    private void showErrorDialog(int content) {
        errorDialog = new CustomDialog.Builder(this).setMessage(content).setTitle(R.string.kind_tip)
                .setPositiveButton(R.string.confirm, new ModifyPwdConfirmListener(this)).create();
        errorDialog.show();

    }

}
