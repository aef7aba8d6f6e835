/*
 * Receives the WeChat token exchange result and reports it to the OauthCallback of the login that
 * owns the receiver. On success the AccessToken goes on as Gson JSON; on failure the error's
 * localized message is passed instead.
 */
package com.dradenix.airnut.account;

import com.google.gson.Gson;
import com.dradenix.airnut.net.kernel.RequestCallback;

class WXTokenCallback implements RequestCallback {
  final WXOauthLogin.WxAuthReceiver receiver;

  WXTokenCallback(WXOauthLogin.WxAuthReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onRequestSucceed(Object response) {
    deliverToken((AccessToken) response);
  }

  @Override
  public void onRequestErr(Throwable throwable) {
    receiver.owner.callback.onOauthFailed(
        throwable.getLocalizedMessage());
  }

  public void deliverToken(AccessToken token) {

    // WXOauthLogin.fetchUserInfo parses this JSON back into an AccessToken.
    receiver.owner.callback.onOauthSucceed(
        new Gson().toJson(token));
  }
}
