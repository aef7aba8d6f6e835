/*
 * Follows QQ authorization during a share: on success it starts sharing the held data through
 * shareOnUiThread. On failure it shows the error text as a toast and never calls the
 * ShareCallback.
 */
package com.dradenix.airnut.account;

import android.widget.Toast;

import com.dradenix.airnut.data.ShareData;

class QQShareOauthCallback implements AbsOauthLogin.OauthCallback {
  final QQOauthLogin login;

  final ShareData data;

  final ShareCallback callback;

  QQShareOauthCallback(QQOauthLogin login, ShareData data,
      ShareCallback callback) {
    this.login = login;

    this.data = data;

    this.callback = callback;
  }

  @Override
  public void onOauthSucceed(String response) {
    login.shareOnUiThread(data, callback);
  }

  @Override
  public void onOauthFailed(String error) {
    Toast.makeText(login.activity, error, Toast.LENGTH_SHORT).show();
  }
}
