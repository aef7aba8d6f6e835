/*
 * Defines a two-step third-party sign-in. A subclass's authorize reports to an OauthCallback, and
 * on success its response string goes to fetchUserInfo, which reports the profile or an error to a
 * LoginListener. oauthLogin leaves this chaining to OauthCallbackAdapter. bindAccount chains the
 * steps inline so that the authorization response also reaches the BindListener as the token. A
 * failure in either step ends in a single failure call on the listener.
 */
package com.dradenix.airnut.account;

import android.content.Context;

/**
 * Third-party sign-in in two steps: authorize with the platform, then fetch the user's profile
 * with what authorization returned. Subclasses (Sina, QQ, WeChat) do both steps.
 */
public abstract class AbsOauthLogin {

  protected Context context;

  /** The redirect URL registered with the platform, "" where the platform needs none. */
  protected String redirectUrl;

  /** The platform's name: "sina", "qq" or "weixin". */
  protected String name;

  public AbsOauthLogin(Context context, String redirectUrl, String name) {
    this.context = context;
    this.redirectUrl = redirectUrl;
    this.name = name;
  }

  /**
   * Starts the platform's authorization; the result comes back through callback, on success with
   * what fetchUserInfo needs.
   */
  protected abstract void authorize(OauthCallback callback);

  /**
   * Takes the response string passed to onOauthSucceed and reports either the profile or a failure
   * message to listener.
   */
  protected abstract void fetchUserInfo(String response, LoginListener listener);

  /**
   * Authorizes, then fetches the profile into listener.
   */
  public void oauthLogin(LoginListener listener) {
    authorize(new OauthCallbackAdapter(this, listener));
  }

  /**
   * Like oauthLogin, for binding the platform account to the signed-in user: listener gets the
   * profile together with the authorization response as token.
   */
  public void bindAccount(final BindListener listener) {
    authorize(new OauthCallback() {
      @Override
      public void onOauthSucceed(final String response) {
        // response is captured here so the same string can be handed over as the bind token once
        // the profile arrives.
        fetchUserInfo(response, new LoginListener() {
          @Override
          public void onLoginSucceed(OauthUserInfo info) {
            listener.onBindSucceed(info, response);
          }

          @Override
          public void onLoginFailed(String message) {
            listener.onBindFailed(message);
          }
        });
      }

      @Override
      public void onOauthFailed(String error) {
        // An authorization failure never reaches fetchUserInfo; the bind listener hears about it
        // directly.
        listener.onBindFailed(error);
      }
    });
  }

  public interface OauthCallback {
    void onOauthSucceed(String response);

    void onOauthFailed(String error);
  }

  public interface LoginListener {
    void onLoginSucceed(OauthUserInfo userInfo);

    void onLoginFailed(String message);
  }

  public interface BindListener {
    void onBindSucceed(OauthUserInfo info, String token);

    void onBindFailed(String message);
  }
}
