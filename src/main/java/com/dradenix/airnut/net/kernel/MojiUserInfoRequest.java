/*
 * Fetches a user's profile from the SNS profile endpoint as a signed JSON POST. postParams builds
 * a body of the form {"common": shared device and account JSON, "params": request-specific pairs}
 * and records a signature of that exact text. doPost then adds the upper-cased signature as a
 * "sign" query parameter and posts the body through the base class's client. parseJson fills a
 * MojiUserInfo only when rc reports success. If checkOutOtherUserInfo is called first, another
 * user is targeted; otherwise the request is for the current user.
 */
package com.dradenix.airnut.net.kernel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.mjweather.library.Digest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MojiUserInfoRequest extends BaseAsyncRequest<MojiUserInfoResp> {
    private static final String TAG = MojiUserInfoRequest.class.getSimpleName();

    private static final String HOST = "https://api.service.example";
    private static final String URL = "/sns/json/profile/get_info_v1";
    /**
     * Starts as the full endpoint; doPost appends the sign query to it.
     */
    private String mUrl = HOST + URL;
    /**
     * 查看当前登录用户信息时参数不用附加,查看其他用户信息时""里面是对方sns_id
     */
    private String mOtherSnsID;

    /**
     * Set by postParams and read by doPost right after.
     */
    private String sign;

    public MojiUserInfoRequest(RequestCallback<MojiUserInfoResp> callback) {
        super(HOST + URL, callback);
    }

    public void checkOutOtherUserInfo(String otherSnsID) {
        mOtherSnsID = otherSnsID;
    }

    @Override
    protected void doPost() {
        // Must run before the sign check, because it is what sets sign.
        HttpEntity params = postParams();
        if(!TextUtils.isEmpty(sign)){
            mUrl += "?sign=" + sign.toUpperCase();
        }

        CLIENT.post(null, HttpConfig.url(mUrl), params, "application/json; charset=utf-8", setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    protected MojiUserInfoResp parseJson(String str) throws Exception {
        JSONObject json = new JSONObject(str);
        MojiUserInfoResp resp = new MojiUserInfoResp();
        // rc arrives as a JSON string and is decoded by Gson; getString throws if it is absent,
        // and the exception leaves parseJson.
        resp.rc = new Gson().fromJson(json.getString("rc"), RespRC.class);

        if (resp.rc.ok()) {
            MojiUserInfo userInfo = new MojiUserInfo();
            resp.mUserInfo = userInfo;

            // optString and optLong give "" and 0 for missing fields, so absent profile fields
            // never throw.
            userInfo.backgroundUrl = json.optString("background_url");
            userInfo.createTime = json.optLong("create_time");
            userInfo.email = json.optString("email");
            userInfo.face = json.optString("face");
            userInfo.nickname = json.optString("nick");
            userInfo.snsId = json.optString("sns_id");
            userInfo.snsName = json.optString("sns_name");
            userInfo.status = json.optString("status");
            userInfo.type = json.optString("type");
            userInfo.userId = json.optString("user_id");
            userInfo.mobile = json.optString("mobile");

            userInfo.sex = json.optString("sex");
            userInfo.birth = json.optLong("birth");
            userInfo.sign = json.optString("sign");
            userInfo.city = json.optString("city");
        }

        return resp;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // "position" is always "1"; "other_sns_id" is added only when a non-empty id was set.
        params.put("position", "1");

        if (!TextUtils.isEmpty(mOtherSnsID)) {
            params.put("other_sns_id", mOtherSnsID);
        }

        return params;
    }

    protected HttpEntity postParams() {
        StringEntity se = null;
        try {
            MojiRequestParams params = setParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("common", MojiRequestParams.getCommParam());
            jsonObject.put("params", params.toJSONObject());

            // 请求体含session信息，不输出
            MojiLog.debug(TAG, "mUrl = " + mUrl);
            // The signature covers the same serialized string that is sent as the body.
            sign = getSgin(jsonObject.toString());

            se = new StringEntity(jsonObject.toString(), "utf-8");

        } catch (Exception e) {
            // On any failure the method returns a null entity.
            e.printStackTrace();

        }

        return se;
    }

    private String getSgin(String content) {
        return Digest.nativeEncodeParams(Gl.getAppContext(), content);
    }
}
