/*
 * Weibo login through the Sina SDK. initSdk installs the SDK with the app key, redirect URL and
 * requested scopes. authorize stores the OauthCallback and starts SSO through the SsoHandler. The
 * SDK's answer arrives through onActivityResult, and SinaAuthListener then saves a valid token
 * with AccessTokenKeeper and reports to the stored callback. fetchUserInfo reads that saved token
 * back and requests the Weibo profile, which SinaUserInfoCallback hands to the LoginListener.
 * loginIfNeeded skips authorization entirely while a saved token is still valid.
 */
package com.dradenix.airnut.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradenix.airnut.net.WeiboUserInfoRequest;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SinaOauthLogin extends AbsOauthLogin {

  Activity activity;

  /**
   * Null when the one-argument constructor is used; loginIfNeeded and SinaOauthCallbackAdapter
   * then report nothing.
   */
  SinaOauthCallBack callBack;

  private static final String TAG = SinaOauthLogin.class.getSimpleName();

  private SsoHandler ssoHandler;

  private Oauth2AccessToken accessToken;

  /**
   * Set by authorize and read by SinaAuthListener, so authorize must run before any SDK result
   * arrives.
   */
  private OauthCallback callback;

  public interface SinaOauthCallBack {
    void onLoginSuccess();

    void onLoginFailure();
  }

  public static void initSdk(Context context) {
    WbSdk.install(context, new AuthInfo(context,
        "YOUR_WEIBO_APP_KEY", "http://www.redirect.example/",
        "email," + "direct_messages_read," + "direct_messages_write,"
            + "friendships_groups_read," + "friendships_groups_write,"
            + "statuses_to_me_read," + "follow_app_official_microblog, " + "invitation_write"));
  }

  public SinaOauthLogin(Activity activity) {
    // The base class gets the application context, while the activity itself is kept for the SSO
    // handler, toasts and token storage.
    super(activity.getApplication(), "http://www.redirect.example/", "sina");
    this.activity = activity;
    ssoHandler = new SsoHandler(this.activity);
  }

  public SinaOauthLogin(Activity activity, SinaOauthCallBack callBack) {
    super(activity.getApplication(), "http://www.redirect.example/", "sina");
    this.activity = activity;
    ssoHandler = new SsoHandler(this.activity);
    this.callBack = callBack;
  }

  @Override
  protected void authorize(OauthCallback callback) {
    this.callback = callback;
    ssoHandler.authorize(new SinaAuthListener());
  }

  @Override
  protected void fetchUserInfo(String response, LoginListener listener) {
    // Ignores response and relies on the token that SinaAuthListener.onSuccess wrote to storage.
    Oauth2AccessToken oauth = AccessTokenKeeper.readAccessToken(activity);
    new WeiboUserInfoRequest(oauth.getUid(), oauth.getToken(),
        new SinaUserInfoCallback(this, listener)).doRequest();
  }

  /**
   * The hosting activity must forward its results here, or the SSO flow never reaches
   * SinaAuthListener.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
  }

  public void loginIfNeeded() {
    //读取上次已保存好 AccessToken 等信息
    accessToken = AccessTokenKeeper.readAccessToken(activity);
    // The stored token is reused only when it is non-null, isSessionValid() is true and
    // getExpiresTime() is not earlier than now in milliseconds. Otherwise a fresh authorization starts.
    if (accessToken != null && accessToken.isSessionValid() && accessToken.getExpiresTime() >= System
        .currentTimeMillis()) {
      if (callBack != null) {
        callBack.onLoginSuccess();
      }
    } else {
      // The adapter routes the authorization result to callBack instead of a LoginListener.
      authorize(new SinaOauthCallbackAdapter(this));
    }
  }

  class SinaAuthListener implements WbAuthListener {

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {

      if (oauth2AccessToken.isSessionValid()) {
        //保存token信息到本地
        AccessTokenKeeper.writeAccessToken(activity, oauth2AccessToken);

        accessToken = oauth2AccessToken;

        // An empty string suffices because fetchUserInfo reads the token from storage, not from
        // this string.
        callback.onOauthSucceed("");
      } else {

        // The failure text is the "code" entry of getBundle().
        String code = oauth2AccessToken.getBundle().getString("code");

        callback.onOauthFailed(code);
      }
    }

    @Override
    public void cancel() {

      callback.onOauthFailed("已取消");
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

      callback.onOauthFailed(wbConnectErrorMessage.getErrorMessage());
    }
  }
}
