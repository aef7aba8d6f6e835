/*
 * Turns the QQ SDK's user-info reply into an OauthUserInfo for the login listener, taking the
 * tokens from the login's tencent object and the profile fields from the JSON reply.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.util.log.MojiLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QQAuthListener implements IUiListener {
  final QQOauthLogin login;

  final AbsOauthLogin.LoginListener listener;

  QQAuthListener(QQOauthLogin login, AbsOauthLogin.LoginListener listener) {
    this.login = login;

    this.listener = listener;
  }

  @Override
  public void onComplete(Object response) {

    // A null response produces no callback at all, so the listener is never told.
    if (response != null) {
      try {

        JSONObject userInfo = (JSONObject) response;

        OauthUserInfo oauthUserInfo = new OauthUserInfo();

        oauthUserInfo.accessToken = login.tencent.getAccessToken();

        oauthUserInfo.userId = login.tencent.getOpenId();

        // The nickname is stored in refreshToken and the small avatar URL in openId; readers of
        // OauthUserInfo get these values in those fields.
        oauthUserInfo.refreshToken = userInfo.getString("nickname");

        oauthUserInfo.openId = userInfo.getString("figureurl_qq_1");

        // A gender of "男" maps to 0; any other value, including a missing gender, maps to 1.
        oauthUserInfo.loginType = "男".equals(userInfo.optString("gender")) ? 0 : 1;

        listener.onLoginSucceed(oauthUserInfo);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onError(UiError uiError) {

    // Errors are only logged; the listener is not notified.
    MojiLog.error("QQOauth", uiError.errorDetail);
  }

  @Override
  public void onCancel() {

    listener.onLoginFailed("已取消");
  }
}
