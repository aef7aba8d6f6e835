/*
 * Last step of the Weibo login: it forwards the profile produced by the user-info request to the
 * LoginListener unchanged.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.net.kernel.RequestCallback;

class SinaUserInfoCallback implements RequestCallback {
  final SinaOauthLogin login;

  final AbsOauthLogin.LoginListener listener;

  SinaUserInfoCallback(SinaOauthLogin login, AbsOauthLogin.LoginListener listener) {
    this.login = login;

    this.listener = listener;
  }

  /**
   * The request must yield an OauthUserInfo. Request errors reach the listener as a failure.
   */
  @Override
  public void onRequestSucceed(Object response) {
    deliverUserInfo((OauthUserInfo) response);
  }

  @Override
  public void onRequestErr(Throwable throwable) {
    // getLocalizedMessage returns null for a throwable without a message, and that null is what
    // the listener receives.
    listener.onLoginFailed(throwable.getLocalizedMessage());
  }

  public void deliverUserInfo(OauthUserInfo userInfo) {

    listener.onLoginSucceed(userInfo);
  }
}
