/*
 * Fetches a WeChat user profile with a GET request to the sns/userinfo endpoint, sending the
 * access token and openid given to the constructor. parseJson passes the response body to
 * parseUserInfo, which copies profile fields into an OauthUserInfo and then sets its accessToken
 * and userId from the constructor values.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.json.JSONObject;

public class WeixinUserInfoRequest extends BaseCommAsyncRequest {

    private String openId;
    private String accessToken;

    public WeixinUserInfoRequest(String accessToken, String openId,
                                 RequestCallback<OauthUserInfo> requestCallback) {
        super("https://api.weixin.qq.com/sns/userinfo", requestCallback);
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseUserInfo(responseString);
    }

    protected OauthUserInfo parseUserInfo(String userJson) throws Exception {
        // Each getString and getInt throws JSONException when its key is absent, so a body lacking
        // openid, nickname, headimgurl or sex fails the whole parse.
        JSONObject youdaoJSON = new JSONObject(userJson);

        OauthUserInfo userInfo = new OauthUserInfo();
        userInfo.userId = youdaoJSON.getString("openid");
        userInfo.refreshToken = youdaoJSON.getString("nickname");
        userInfo.openId = youdaoJSON.getString("headimgurl");
        // The sex value is shifted down by one: 1 gives 0 and 2 gives 1.
        userInfo.loginType = youdaoJSON.getInt("sex") - 1;

        userInfo.accessToken = accessToken;
        // This overwrites the userId read from the response two lines above, so the returned
        // userId always equals the openId argument.
        userInfo.userId = openId;
        return userInfo;
    }

    @Override
    protected MojiRequestParams setParams() {
        // "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        MojiRequestParams params = new MojiRequestParams();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        // openId is sent twice, under both openid and login_name.
        params.put("login_name", openId);
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }
}
