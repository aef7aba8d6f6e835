/*
 * Toasts the result of a QQ share and informs an optional ShareCallback, like the other QQ share
 * listeners. In addition, completion is tracked as a share-success event, and errors log the SDK's
 * message.
 */
package com.dradenix.airnut.account;

import android.widget.Toast;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareReportListener implements IUiListener {
  final QQOauthLogin login;

  final ShareCallback callback;

  QQShareReportListener(QQOauthLogin login, ShareCallback callback) {
    this.login = login;

    this.callback = callback;
  }

  @Override
  public void onComplete(Object response) {

    EventManager.getInstance().track(EVENT_TAG.SHARE_QQ_SUCCEED);

    Toast.makeText(login.activity, "分享成功", Toast.LENGTH_SHORT).show();

    if (callback != null) {
      callback.onResult(true);
    }
  }

  @Override
  public void onError(UiError uiError) {

    MojiLog.error("share_qq_error", uiError.errorMessage);

    // The user sees a fixed failure text here, not the SDK message that was just logged.
    Toast.makeText(login.activity, "分享失败", Toast.LENGTH_SHORT).show();

    if (callback != null) {
      callback.onResult(false);
    }
  }

  @Override
  public void onCancel() {
    // Cancelling neither tracks an event nor calls the callback.
    Toast.makeText(login.activity, "取消分享", Toast.LENGTH_SHORT).show();
  }
}
