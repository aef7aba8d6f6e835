/*
 * Exchanges an authorization code for an access token at the WeChat OAuth access_token endpoint.
 * setParams supplies the query fields and httpMethodEnum selects GET. parseJson passes the
 * response body to parseAccessToken, which builds an AccessToken from the openid, access_token and
 * expires_in fields.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.account.AccessToken;
import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.json.JSONObject;

public class WeixinTokenRequest extends BaseCommAsyncRequest {

    /**
     * The code from the authorization step; it is only used as the code query parameter.
     */
    private String authCode;

    public WeixinTokenRequest(String authCode, RequestCallback requestCallback) {
        super("https://api.weixin.qq.com/sns/oauth2/access_token", requestCallback);
        this.authCode = authCode;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseAccessToken(responseString);
    }

    protected AccessToken parseAccessToken(String accessTokenJson)
            throws Exception {
        // getString throws JSONException when any of the three keys is missing, so a body without
        // openid fails the whole parse instead of yielding a partial token. A numeric expires_in
        // is returned as its text form.
        JSONObject tokenJson = new JSONObject(accessTokenJson);
        AccessToken token = new AccessToken(tokenJson.getString("openid"),
                tokenJson.getString("access_token"), tokenJson.getString("expires_in"));
        return token;
    }

    @Override
    protected MojiRequestParams setParams() {
        // "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code"
        MojiRequestParams params = new MojiRequestParams();
        params.put("appid", "YOUR_WEIXIN_APP_ID");
        params.put("secret", "YOUR_WEIXIN_APP_SECRET");
        params.put("code", authCode);
        // authorization_code is the OAuth 2.0 grant type for trading a code for a token.
        params.put("grant_type", "authorization_code");
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }
}
