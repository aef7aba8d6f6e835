/*
 * Reads a Weibo user's profile with a GET call that carries access_token and uid.
 * parseWeiboUserInfo builds an OauthUserInfo from the reply: it copies the uid and token given to
 * the constructor and reads the remaining values from the JSON. The callback receives that object.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.json.JSONObject;

public class WeiboUserInfoRequest extends BaseCommAsyncRequest {

    private String uid;
    private String accessToken;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseWeiboUserInfo(jsonString);
    }

    /**
     * Uses the public Weibo users/show endpoint as an absolute address. The uid and token are kept
     * both for the query and for copying into the result.
     */
    public WeiboUserInfoRequest(String uid, String accessToken, RequestCallback<OauthUserInfo> callback) {
        super("https://api.weibo.com/2/users/show.json", callback);
        this.uid = uid;
        this.accessToken = accessToken;
    }

    protected OauthUserInfo parseWeiboUserInfo(String jsonString) throws Exception {
        // JSONObject.getString throws JSONException when a key is missing, so a reply without
        // screen_name, profile_image_url, gender or description fails the whole parse.
        JSONObject json = new JSONObject(jsonString);
        OauthUserInfo userInfo = new OauthUserInfo();
        userInfo.userId = uid;
        userInfo.accessToken = accessToken;
        userInfo.refreshToken = json.getString("screen_name");
        userInfo.openId = json.getString("profile_image_url");
        String sex = json.getString("gender");
        // The gender code decides the value: "m" gives 0, "f" gives 1, and any other string gives
        // -1, for example "n".
        if ("m".equals(sex)) {
            userInfo.loginType = 0;
        } else if ("f".equals(sex)) {
            userInfo.loginType = 1;
        } else {
            userInfo.loginType = -1;
        }
        userInfo.nickName = json.getString("description");
        return userInfo;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("access_token", this.accessToken);
        params.put("uid", this.uid);
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }
}
