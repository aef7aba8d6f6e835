/*
 * Turns the Sina authorization result into SinaOauthCallBack calls. Success calls onLoginSuccess;
 * failure shows the error as a toast and calls onLoginFailure. Both calls are skipped when the
 * login has no callBack.
 */
package com.dradenix.airnut.account;

import android.widget.Toast;

class SinaOauthCallbackAdapter implements AbsOauthLogin.OauthCallback {
  final SinaOauthLogin login;

  SinaOauthCallbackAdapter(SinaOauthLogin login) {
    this.login = login;
  }

  @Override
  public void onOauthSucceed(String response) {

    if (login.callBack != null) {
      login.callBack.onLoginSuccess();
    }
  }

  @Override
  public void onOauthFailed(String error) {
    Toast.makeText(login.activity, error, Toast.LENGTH_SHORT).show();

    if (login.callBack != null) {
      login.callBack.onLoginFailure();
    }
  }
}
