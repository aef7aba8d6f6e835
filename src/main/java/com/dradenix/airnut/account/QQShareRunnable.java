/*
 * Sends the share to the QQ target named by data.mShareTo: the chat session, Qzone or Tencent
 * Weibo. Any other target matches no case, so nothing is shared and the callback is never called.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.data.ShareData;

class QQShareRunnable implements Runnable {
  final QQOauthLogin login;

  final ShareData data;

  final ShareCallback callback;

  QQShareRunnable(QQOauthLogin login, ShareData data,
      ShareCallback callback) {
    this.login = login;

    this.data = data;

    this.callback = callback;
  }

  @Override
  public void run() {
    switch (data.mShareTo) {
      case QQ_SESSION:
        login.shareToQqSession(data, callback);
        break;
      case QQ_ZONE:
        login.shareToQzone(data, callback);
        break;
      case TENCENT_WEIBO:
        login.shareToTencentWeibo(data, callback);
        break;
    }
  }
}
