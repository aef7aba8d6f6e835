/*
 * Holds the open id, access token and lifetime from the token exchange. expiresIn has no getter,
 * so its value leaves this class only when the object is serialised.
 */
package com.dradenix.airnut.account;

/**
 * A WeChat access token as the token exchange returns it. WXTokenCallback passes it on as Gson
 * JSON, so it keeps plain fields.
 */
public class AccessToken {

  private String openId;

  private String accessToken;

  /** Seconds the token stays valid, as the reply gives it. */
  private String expiresIn;

  public AccessToken(String openId, String accessToken, String expiresIn) {
    this.openId = openId;
    this.accessToken = accessToken;
    this.expiresIn = expiresIn;
  }

  public String getOpenId() {
    return openId;
  }

  public String getAccessToken() {
    return accessToken;
  }
}
