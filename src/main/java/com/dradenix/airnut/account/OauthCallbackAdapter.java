/*
 * Links the authorization step to the profile step of a login. A successful authorization hands
 * its response string to the login's fetchUserInfo with the same listener. A failure is logged and
 * then reported to the listener.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.util.log.MojiLog;

class OauthCallbackAdapter implements AbsOauthLogin.OauthCallback {

  final AbsOauthLogin login;

  final AbsOauthLogin.LoginListener listener;

  OauthCallbackAdapter(AbsOauthLogin login, AbsOauthLogin.LoginListener listener) {
    this.login = login;

    this.listener = listener;
  }

  @Override
  public void onOauthSucceed(String response) {
    login.fetchUserInfo(response, listener);
  }

  @Override
  public void onOauthFailed(String error) {
    MojiLog.debug("AbsOauthLogin", " onOauthFailed " + error);
    listener.onLoginFailed(error);
  }
}
