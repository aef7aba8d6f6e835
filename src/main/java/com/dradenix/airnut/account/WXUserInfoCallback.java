package com.dradenix.airnut.account;

import com.dradenix.airnut.net.kernel.RequestCallback;

class WXUserInfoCallback implements RequestCallback {
  final WXOauthLogin login;

  final AbsOauthLogin.LoginListener listener;

  WXUserInfoCallback(WXOauthLogin login, AbsOauthLogin.LoginListener listener) {
    this.login = login;

    this.listener = listener;
  }

  /**
   * response must be an OauthUserInfo. A request error is passed to the listener as a failure.
   */
  @Override
  public void onRequestSucceed(Object response) {
    deliverUserInfo((OauthUserInfo) response);
  }

  @Override
  public void onRequestErr(Throwable throwable) {
    listener.onLoginFailed(throwable.getLocalizedMessage());
  }

  public void deliverUserInfo(OauthUserInfo userInfo) {

    listener.onLoginSucceed(userInfo);
  }
}
