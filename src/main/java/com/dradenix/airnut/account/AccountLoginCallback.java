/*
 * Wraps the caller's RequestCallback around a login request. On success the response is cast to
 * MojiLoginResp, and when ok() holds, the session id, the numeric sns id and the user name,
 * password and account type are stored through AccountKeeper before the response is passed on.
 * Request errors go straight to the wrapped callback.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AccountLoginCallback implements RequestCallback {
  final AccountManager manager;

  final String userName;

  final String password;

  final AccountManager.ACCOUNT_TYPE accountType;

  final RequestCallback callback;

  AccountLoginCallback(AccountManager manager, String userName, String password,
      AccountManager.ACCOUNT_TYPE accountType, RequestCallback callback) {
    this.manager = manager;
    this.userName = userName;
    this.password = password;
    this.accountType = accountType;

    this.callback = callback;
  }

  @Override
  public void onRequestSucceed(Object response) {
    handleLoginResult((MojiLoginResp) response);
  }

  @Override
  public void onRequestErr(Throwable throwable) {
    callback.onRequestErr(throwable);
  }

  public void handleLoginResult(MojiLoginResp loginResp) {

    if (loginResp.ok()) {

      // 登录成功后保存 session_id、sns_id 及账号信息
      AccountKeeper.saveSessionId(loginResp.session_id);

      // Integer.parseInt throws NumberFormatException when sns_id is not a decimal integer, which
      // stops the method before the account is saved and before the callback runs.
      AccountKeeper.saveSnsId(Integer.parseInt(loginResp.sns_id));

      AccountKeeper.getInstance()
          .saveAccount(userName, password, accountType);
    }

    // Reached for ok and non-ok responses alike, so the caller must check ok() itself.
    callback.onRequestSucceed(loginResp);
  }
}
