/*
 * Posts account requests as JSON to a fixed host and signs each request in the URL. A subclass
 * gives the relative path and supplies parameters through setParams. doPost wraps them with the
 * common parameters as {"common": ..., "params": ...}, hashes that text for the sign query value,
 * and sends the body that postParams builds. The two methods build the JSON separately, so the
 * signature matches the body only when setParams and getCommParam give the same output on each
 * call.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.MD5Util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 账号注销相关请求，以JSON方式POST，并在URL上附加签名
 */
public abstract class BaseAccountCancelAsyncRequest<T extends MojiBaseResp> extends
        BaseAsyncRequest<T> {
    private final static String TAG = "BaseAccountCancelAsyncRequest";

    private static final String HOST = "https://uc.api.accounts.example";
    private String mUrl = "";


    public BaseAccountCancelAsyncRequest(String relativePath, RequestCallback<T> callback) {
        super(HOST + relativePath, callback);
        // Kept alongside the URL given to the superclass because doPost appends the sign parameter
        // to it.
        mUrl = HOST + relativePath;
    }

    public BaseAccountCancelAsyncRequest(String relativePath) {
        super(HOST + relativePath);
        mUrl = HOST + relativePath;
    }

    @Override
    void doPost() {
        try {
            MojiRequestParams mojiRequestParams = setParams();

            JSONObject jParams = new JSONObject();
            JSONObject common = MojiRequestParams.getCommParam();
            jParams.put("common", common);
            jParams.put("params", mojiRequestParams.toJSONObject());

            String sign = encodeParams(jParams.toString());
            CLIENT.post(null, HttpConfig.url(mUrl + "?sign=" + sign), postParams(), "application/json; charset=utf-8",
                    setResponseHandler());
        } catch (Exception e) {
        }
    }

    private static String encodeParams(String params) {
        // The signature is the MD5 of the JSON text followed by a fixed suffix, in upper case.
        return MD5Util.getMD5(params+"YOUR_SIGN_SALT").toUpperCase();

    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected HttpEntity postParams() {
        StringEntity entity = null;
        try {
            MojiRequestParams mojiRequestParams = setParams();
            JSONObject jParams = new JSONObject();
            JSONObject common = MojiRequestParams.getCommParam();
            jParams.put("common", common);
            jParams.put("params", mojiRequestParams.toJSONObject());
            entity = new StringEntity(jParams.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when building the JSON or the entity throws.
        return entity;
    }
}
