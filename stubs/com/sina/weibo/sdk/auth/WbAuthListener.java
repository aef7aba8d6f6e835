// Stand-in for the Sina Weibo SDK's WbAuthListener (com.sina.weibo.sdk.auth).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
