/*
 * Reports the outcome of a QQ share with a short toast on the login's activity. When a
 * ShareCallback was given, it receives true on completion or false on error, and the error toast
 * shows the SDK's message. Cancelling only shows a toast; the callback is not called.
 */
package com.dradenix.airnut.account;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {
  final QQOauthLogin login;

  final ShareCallback callback;

  QQShareListener(QQOauthLogin login, ShareCallback callback) {
    this.login = login;

    this.callback = callback;
  }

  @Override
  public void onComplete(Object response) {
    Toast.makeText(login.activity, "分享成功", Toast.LENGTH_SHORT).show();

    if (callback != null) {
      callback.onResult(true);
    }
  }

  @Override
  public void onError(UiError uiError) {
    Toast.makeText(login.activity, uiError.errorMessage, Toast.LENGTH_SHORT)
        .show();

    if (callback != null) {
      callback.onResult(false);
    }
  }

  @Override
  public void onCancel() {
    Toast.makeText(login.activity, "取消分享", Toast.LENGTH_SHORT).show();
  }
}
