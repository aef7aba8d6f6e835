/*
 * Lets a signed-in user change the account password, choosing one of two screens in onCreate from
 * whether AccountKeeper holds OAuth info. An OAuth user first sees a verification stub with a
 * Weibo or QQ button, and only a successful third-party login inflates the password form. Other
 * users get the form at once. On OK the inputs are checked in order; non-OAuth accounts confirm
 * the old password through a login request before the modify request, while OAuth accounts go
 * straight to it. Success opens a notice dialog that stores the new MD5 password and finishes, and
 * a "forgot password" dialog routes to phone or email retrieval.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.entry.RetrievePsdForEmailActivity;
import com.dradenix.airnut.activity.entry.RetrievePsdForPhoneFirstActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class ModifyPswActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
  /**
   * Taken from the "email" extra; together with mPhoneNum, its emptiness decides whether an OAuth
   * user must give the old password and whether that row is shown.
   */
  private String mEmail;

  /**
   * These form views stay null until initMojiView runs, which on the OAuth path happens only after
   * verification succeeds.
   */
  private EditText mPswEdit;
  private EditText mNewPswEdit;
  private EditText mConfirmNewPswEdit;
  private Button mOkBtn;

  private CustomDialog mCustomDialog;

  /**
   * Captured on the OK click and read again later by asynchronous callbacks, the verify-login
   * success and the notice dialog.
   */
  private String mNewPsd;
  private String mConfirmNewPsd;
  private String mPsd;
  private String mPhoneNum;
  private Dialog mDialog;
  /**
   * Non-null only once the Weibo button has been used; onActivityResult forwards results to it.
   */
  private SinaOauthLogin mSinaOauthLogin;
  private TextView mTvRetrievePsd;
  private TextView mTitleName;
  private TextView mErrorMsg;
  private ViewStub vs_modify_psw;
  private ViewStub vs_com_oauth_verify;
  private LinearLayout ll_btn_sina;

  private LinearLayout ll_btn_qq;

  private Animation mAnimatShake;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_owner_modify_psw_stubview);
    Intent intent = getIntent();
    mPhoneNum = intent.getStringExtra("phonenum");
    mEmail = intent.getStringExtra("email");
    mTitleName = (TextView) findViewById(R.id.tv_title_name);

    // OAuth info picks the verification stub, otherwise the password form stub; the other stub is
    // not inflated here.
    if (AccountKeeper.getInstance().getOauthInfo() != null) {
      vs_com_oauth_verify = (ViewStub) findViewById(R.id.vs_owner_com_oauth_verify);
      vs_com_oauth_verify.inflate();
      initOauthView();
      initOauthEvent();
    } else {
      vs_modify_psw = (ViewStub) findViewById(R.id.vs_owner_modify_psw);
      vs_modify_psw.inflate();
      initMojiView();
      initMojiEvent();
    }
  }

  /**
   * OAuth弹窗初始化
   */

  private void initOauthView() {

    ll_btn_sina = (LinearLayout) findViewById(R.id.ll_btn_sina);

    ll_btn_qq = (LinearLayout) findViewById(R.id.ll_btn_qq);

    // Only the button for the stored account type is made visible; for any other type neither call
    // runs.
    if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.WEIBO) {
      ll_btn_sina.setVisibility(View.VISIBLE);
    } else if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.TENCENT) {
      ll_btn_qq.setVisibility(View.VISIBLE);
    }
  }

  /**
   * OAuth弹窗事件
   */

  private void initOauthEvent() {

    ll_btn_sina.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        verifySinaLogin();
      }
    });

    ll_btn_qq.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        verifyQQLogin();
      }
    });
  }

  private void initMojiView() {
    mPswEdit = (EditText) findViewById(R.id.et_psw_layout);
    // Turning off long-press blocks the standard copy and paste menu on each password field.
    mPswEdit.setLongClickable(false);
    mNewPswEdit = (EditText) findViewById(R.id.et_psw_layout_new);
    mNewPswEdit.setLongClickable(false);
    mConfirmNewPswEdit = (EditText) findViewById(R.id.et_psw_layout_new2);
    mConfirmNewPswEdit.setLongClickable(false);
    mOkBtn = (Button) findViewById(R.id.okBtn);
    mErrorMsg = (TextView) findViewById(R.id.errorMsg);

    mTvRetrievePsd = (TextView) findViewById(R.id.tv_retrieve_psd);
    String str = getResources().getString(R.string.password_forget);
    SpannableString ss = new SpannableString(str);
    // Underlines the whole "forgot password" text, from index 0 to its length.
    ss.setSpan(new UnderlineSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mTvRetrievePsd.setText(ss);
    mTvRetrievePsd.setOnClickListener(this);

    // The guard keeps a single shake animation if initMojiView runs more than once.
    if (mAnimatShake == null) {
      mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }
  }

  private void initMojiEvent() {
    mOkBtn.setOnClickListener(this);
  }

  /**
   * Builds one row per entry of array_retrievePsd; the row index goes to
   * RetrieveOptionClickListener, which treats 0 as phone and 1 as email.
   */
  private void showRetrieveDialog() {
    View mDialogView =
        View.inflate(ModifyPswActivity.this, R.layout.dialog_retrieve_psd_login_list, null);
    RadioGroup list = (RadioGroup) mDialogView.findViewById(R.id.dialog_list);
    RelativeLayout cancel = (RelativeLayout) mDialogView.findViewById(R.id.dialog_cancel);
    TextView title = (TextView) mDialogView.findViewById(R.id.dialog_title_name);
    mDialog = new CustomDialog(ModifyPswActivity.this);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDialog.dismiss();
      }
    });
    String[] array = Gl.getAppContext().getResources().getStringArray(R.array.array_retrievePsd);
    title.setText(R.string.password_forget);
    int length = array.length;
    for (int i = 0; i < length; i++) {
      View itemView = View.inflate(ModifyPswActivity.this, R.layout.dialog_retrieve_psd_item, null);
      TextView name = (TextView) itemView.findViewById(R.id.dialog_item_name);
      name.setText(array[i]);
      itemView.setOnClickListener(new RetrieveOptionClickListener(i, mDialog));
      // Hides the divider under the last row only.
      if (i == length - 1) {
        itemView.findViewById(R.id.dialog_item_divider).setVisibility(View.GONE);
      }
      // Row height is 45 density-independent units, turned into pixels; at density 2.0 that is 90
      // px.
      list.addView(itemView, i,
          new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) (45 * ResUtil
              .getDensity())));
    }
    mDialog.setContentView(mDialogView);
    mDialog.setCanceledOnTouchOutside(true);
    // Width is the screen width less 15 units; on a 1080 px screen at density 3.0 that gives 1080
    // - 45 = 1035 px.
    mDialog.getWindow().getAttributes().width =
        UiUtil.getScreenWidth() - (int) (15 * ResUtil.getDensity());
    mDialog.show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Set in onResume, so the title is applied again each time the activity returns to the front.
    mTitleName.setText(R.string.modify_psw);
  }

  @Override
  public void onTitleBack(View view) {
    closeKeyboard();
    finish();
  }

  /**
   * The null checks cover the OAuth path, where the fields don't exist before verification.
   */
  private void closeKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (mPswEdit != null) {
      imm.hideSoftInputFromWindow(mPswEdit.getApplicationWindowToken(), 0);
    }
    if (mNewPswEdit != null) {
      imm.hideSoftInputFromWindow(mNewPswEdit.getApplicationWindowToken(), 0);
    }
    if (mConfirmNewPswEdit != null) {
      imm.hideSoftInputFromWindow(mConfirmNewPswEdit.getApplicationWindowToken(), 0);
    }
  }

  @Override
  public void onBackPressed() {
    closeKeyboard();
    super.onBackPressed();
  }

  /**
   * Needs mErrorMsg and mAnimatShake from initMojiView, so it can only be used once the form is
   * shown.
   */
  private void setErrorMsg(int resID) {
    mErrorMsg.setVisibility(View.VISIBLE);
    mErrorMsg.setText(resID);
    mErrorMsg.startAnimation(mAnimatShake);
  }

  @Override
  public void onClick(View v) {
    // The OK button and the retrieve link share this handler; any other view does nothing.
    if (v == mOkBtn) {
      if (!Util.isNetworkAvailable(ModifyPswActivity.this)) {
        toast(R.string.network_exception);
      } else {
        mPsd = mPswEdit.getText().toString();
        mNewPsd = mNewPswEdit.getText().toString();
        mConfirmNewPsd = mConfirmNewPswEdit.getText().toString();
        mPsd = mPswEdit.getText().toString();

        // The old password is required when there is no OAuth info, or when a phone number or
        // email was passed in; an OAuth user with neither has the old-password row hidden, so
        // empty is allowed.
        if (AccountKeeper.getInstance().getOauthInfo() == null || !TextUtils.isEmpty
            (mPhoneNum) || !TextUtils.isEmpty(mEmail)) {
          // 莫迹账号,注册手机号或者邮箱登录，原密码不为空
          if (TextUtils.isEmpty(mPsd)) {
            setErrorMsg(R.string.password_null);
            return;
          }
        }

        //新密码不为空
        if (TextUtils.isEmpty(mNewPsd)) {
          setErrorMsg(R.string.new_password_null);

        } else if (TextUtils.isEmpty(mConfirmNewPsd)) {
          //再次输入密码不能为空
          setErrorMsg(R.string.input_password_again);
        } else if (mNewPsd.length() < 6 || mNewPsd.length() > 16) {
          //密码长度
          setErrorMsg(R.string.new_psd_min_length);
        } else if (!mNewPsd.equals(mConfirmNewPsd)) {
          //新密码与再次输入密码不一致
          setErrorMsg(R.string.psw_difference);
        } else {
          // 以上均不匹配
          mErrorMsg.setVisibility(View.INVISIBLE);
          // OAuth accounts skip old-password verification; an empty old password goes on as "".
          if (AccountKeeper.getInstance().getOauthInfo() != null) {
            if (TextUtils.isEmpty(mPsd)) {
              modifyPasswordHttp(mNewPsd, "");
            } else {
              modifyPasswordHttp(mNewPsd, mPsd);
            }
          } else {
            // Checks the old password by logging in to the stored account with its MD5 hash; the
            // modify request is sent only if that login succeeds.
            String account = AccountKeeper.getInstance().getAccount();
            verifyPasswordHttp(account, MD5Util.getMD5(mPsd));
          }
        }
      }
    } else if (v == mTvRetrievePsd) {
      EventManager.getInstance().track(EVENT_TAG.OWNER_RETRIEVE_PWD_CLICK);
      showRetrieveDialog();
    }
  }

  /**
   * Shows the loading dialog here and leaves it open on success, since modifyPasswordHttp's
   * callbacks dismiss it; on a refused login or an error it is dismissed at once.
   */
  private void verifyPasswordHttp(String account, String password) {
    showLoadDialog();
    MojiLoginRequest request = AccountManager.getInstance()
        .login(AccountManager.ACCOUNT_TYPE.MOJI, account, password,
            new RequestCallback<MojiLoginResp>() {
              @Override
              public void onRequestSucceed(MojiLoginResp resp) {
                if (resp.ok()) {
                  // Uses the fields saved at click time, not the arguments of this method.
                  modifyPasswordHttp(mNewPsd, mPsd);
                } else {
                  toast("原密码错误");
                  dismissLoadDialog();
                }
              }

              @Override
              public void onRequestErr(Throwable e) {
                toast(e);
                dismissLoadDialog();
              }
            });
    request.doRequest();
  }

  /**
   * Both passwords are MD5-hashed before sending; an empty old password is sent as "". The isOauth
   * flag is simply whether OAuth info is present.
   */
  private void modifyPasswordHttp(String newPassword, String oldPassword) {
    SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
      @Override
      public void onRequestSucceed(MojiBaseResp resp) {
        // The keyboard is closed and the loading dialog dismissed before the result is checked, so
        // both happen on success and on refusal.
        closeKeyboard();
        dismissLoadDialog();
        if (resp.ok()) {
          showNoticeDialog(R.string.dialog_skin_reset_pass_content);
        } else {
          // On a refusal the server's text in resp.rc.p is shown as a toast and the activity stays
          // open.
          toast(resp.rc.p);
        }
      }

      @Override
      public void onRequestErr(Throwable e) {
        toast(e);
        dismissLoadDialog();
      }
    });
    boolean isOauth = false;
    if (AccountKeeper.getInstance().getOauthInfo() != null) {
      isOauth = true;
    }

    if (!TextUtils.isEmpty(oldPassword)) {
      request.setPassword(isOauth, MD5Util.getMD5(oldPassword),
          MD5Util.getMD5(newPassword));
    } else {
      request.setPassword(isOauth, "", MD5Util.getMD5(newPassword));
    }
    request.doRequest();
  }

  /**
   * On the OK button, saves the account again with the MD5 of the new password under the current
   * type, Weibo, Tencent or otherwise MOJI, then finishes the activity.
   */
  private void showNoticeDialog(int message) {
    mCustomDialog =
        new CustomDialog.Builder(ModifyPswActivity.this).setMessage(message)
            .setTitle(R.string.dialog_skin_reset_pass_title)
            .setNeutralButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int whichButton) {
                    // 重新存个“账号-密码”键值对
                    String account = AccountKeeper.getInstance().getAccount();
                    if (AccountKeeper.getInstance().getAccountType() == AccountManager
                        .ACCOUNT_TYPE.WEIBO) {
                      AccountKeeper.getInstance().saveAccount(account,
                          MD5Util.getMD5(mNewPsd), AccountManager.ACCOUNT_TYPE.WEIBO);
                    } else if (AccountKeeper.getInstance().getAccountType()
                        == AccountManager.ACCOUNT_TYPE.TENCENT) {
                      AccountKeeper.getInstance().saveAccount(account,
                          MD5Util.getMD5(mNewPsd), AccountManager.ACCOUNT_TYPE.TENCENT);
                    } else {
                      AccountKeeper.getInstance().saveAccount(account,
                          MD5Util.getMD5(mNewPsd), AccountManager.ACCOUNT_TYPE.MOJI);
                    }
                    finish();
                  }
                }).create();
    mCustomDialog.show();
  }

  /**
   * QQ OAuth登录
   */
  private void verifyQQLogin() {
    new QQOauthLogin(this).oauthLogin(new AbsOauthLogin.LoginListener() {
      @Override
      public void onLoginSucceed(OauthUserInfo info) {
        // After third-party verification the verification layout is hidden and the password form
        // stub inflated in its place.
        vs_com_oauth_verify.setVisibility(View.GONE);
        vs_modify_psw = (ViewStub) ModifyPswActivity.this.findViewById(R.id.vs_owner_modify_psw);
        vs_modify_psw.inflate();
        // With neither phone nor email, the old-password row and retrieve link are hidden,
        // matching the rule in onClick that then skips the old-password check.
        if (TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mEmail)) {
          findViewById(R.id.ll_psw_layout).setVisibility(View.GONE);
          findViewById(R.id.rl_retrieve_psd).setVisibility(View.GONE);
        }
        // Runs the same setup as the non-OAuth path, so mOkBtn gets this activity as its listener.
        initMojiView();
        initMojiEvent();
      }

      @Override
      public void onLoginFailed(String msg) {
        toast("登录失败");
      }
    });
  }

  /**
   * SINA OAuth登录
   */
  private void verifySinaLogin() {
    // Kept in a field so onActivityResult can hand it the Weibo login result.
    mSinaOauthLogin = new SinaOauthLogin(ModifyPswActivity.this);
    mSinaOauthLogin.oauthLogin(new AbsOauthLogin.LoginListener() {
      @Override
      public void onLoginSucceed(OauthUserInfo info) {
        // Same steps as the QQ success path: hide verification, inflate the form, hide the
        // old-password parts when no phone or email is known.
        vs_com_oauth_verify.setVisibility(View.GONE);
        vs_modify_psw = (ViewStub) ModifyPswActivity.this.findViewById(R.id.vs_owner_modify_psw);
        vs_modify_psw.inflate();
        if (TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mEmail)) {
          findViewById(R.id.ll_psw_layout).setVisibility(View.GONE);
          findViewById(R.id.rl_retrieve_psd).setVisibility(View.GONE);
        }
        initMojiView();
        initMojiEvent();
      }

      @Override
      public void onLoginFailed(String msg) {
        toast("登录失败");
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Once a Weibo login object exists, every result goes to it and the superclass handler is not
    // called.
    if (mSinaOauthLogin != null) {
      mSinaOauthLogin.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Handles a row in the retrieve dialog: index 0 needs a bound mobile and opens phone retrieval,
   * index 1 needs a bound email and opens email retrieval, and any other index does nothing.
   */
  private class RetrieveOptionClickListener implements View.OnClickListener {
    private final int optionIndex;
    /**
     * This field hides the activity's mDialog field of the same name and holds the dialog passed
     * in when the row was built.
     */
    private final Dialog mDialog;

    public RetrieveOptionClickListener(int optionIndex, Dialog mDialog) {
      this.optionIndex = optionIndex;
      this.mDialog = mDialog;
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      MojiUserInfo mojiUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
      if (optionIndex == 0) {
        // Without a bound mobile the dialog still closes, but a toast appears instead of a new
        // screen.
        if (!TextUtils.isEmpty(mojiUserInfo.mobile)) {
          intent.setClass(ModifyPswActivity.this, RetrievePsdForPhoneFirstActivity.class);
          mDialog.dismiss();
          startActivity(intent);
        } else {
          toast(R.string.not_bind_phone);
          mDialog.dismiss();
        }
      } else if (optionIndex == 1) {
        // Same rule for email: without a bound address only a toast appears after the dialog
        // closes.
        if (!TextUtils.isEmpty(mojiUserInfo.email)) {
          intent.setClass(ModifyPswActivity.this, RetrievePsdForEmailActivity.class);
          mDialog.dismiss();
          startActivity(intent);
        } else {
          toast(R.string.not_bind_email);
          mDialog.dismiss();
        }
      }
    }
  }
}
