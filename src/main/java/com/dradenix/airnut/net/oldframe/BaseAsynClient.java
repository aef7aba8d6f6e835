/*
 * Sends the app's HTTP requests through shared static async clients, using a proxied client when
 * the device is on a WAP connection. Form requests go through get or post, which fill in device
 * and account fields through putCommonParams; post also adds an MD5 sign built by createSign from
 * the sorted params, the skin key and the dynamic mask. JSON requests go through postUseEntity,
 * which wraps the caller's object together with a common block. Every entry point checks network
 * availability first; when offline, only MojiJsonHttpResponseHandler callers are told.
 */
package com.dradenix.airnut.net.oldframe;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.http.CheckApnUtil;
import com.dradenix.airnut.util.http.MojiJsonHttpResponseHandler;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAsynClient {

    protected static final String TAG = BaseAsynClient.class.getSimpleName();

    /**
     * Used by every request that is not on WAP; it is static, so all callers share one client.
     */
    protected static AsyncHttpClient NormalClient = new AsyncHttpClient();
    /**
     * Created on the first WAP request and kept for reuse, so its proxy is set only once.
     */
    protected static AsyncHttpClient wapClient;

    /**
     * Checked on every request, so a switch between WAP and a normal connection takes effect on
     * the next call without recreating clients.
     */
    protected static AsyncHttpClient choiceClient() {
        AsyncHttpClient client;
        if (CheckApnUtil.isUsingWap(Gl.getAppContext())) {
            if (wapClient == null) {
                wapClient = new AsyncHttpClient();
                wapClient.setProxy("10.0.0.172", 80);
            }
            client = wapClient;
        } else {
            client = NormalClient;
        }
        return client;
    }

    /**
     * Static mask state shared by all requests; createSign reads dynamicMask.
     */
    public static int currentMaskNum;
    public static int maskNum;
    public static String dynamicMask;

    /**
     * Clears the three mask fields together, so they are not left out of step with each other.
     */
    public static void resetMask() {
        dynamicMask = "";
        maskNum = 0;
        currentMaskNum = 0;
    }

    /**
     * Unlike post, adds no sign. A null params is replaced so the common fields can still be
     * added. When offline, a handler that is not a MojiJsonHttpResponseHandler gets no callback at
     * all.
     */
    public static void get(String website, String url, MojiRequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params == null) {
            params = new MojiRequestParams();
        }

        if (Util.isNetworkAvailable(Gl.getAppContext())) {
            AsyncHttpClient client = choiceClient();
            putCommonParams(params);
            MojiLog.debug(TAG, "url = " + website + url + ";params =" + params);

            client.get(website + url, params, responseHandler);
        } else {
            if (responseHandler instanceof MojiJsonHttpResponseHandler) {
                ((MojiJsonHttpResponseHandler) responseHandler).networkFail();
            }
        }

    }

    public static void post(String website, String url, MojiRequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params == null) {
            params = new MojiRequestParams();
        }

        if (Util.isNetworkAvailable(Gl.getAppContext())) {
            AsyncHttpClient client = choiceClient();

            // Common fields must be added before createSign, because the sign covers the sorted
            // parameter string and any field put afterwards would be left out of it.
            putCommonParams(params);
            createSign(params);

            MojiLog.debug(TAG, "url = " + website + url + ";params =" + params);
            client.post(website + url, params, responseHandler);
        } else {
            if (responseHandler instanceof MojiJsonHttpResponseHandler) {
                ((MojiJsonHttpResponseHandler) responseHandler).networkFail();
            }
        }
    }

    /**
     * Overwrites these keys on the caller's params; sessionId and session-id both carry the same
     * value.
     */
    public static void putCommonParams(MojiRequestParams requestParams) {
        requestParams.put("identifier", Util.getDeviceId(Gl.getAppContext()));
        requestParams.put("platform", "Android");
        requestParams.put("push-id", AccountKeeper.getPushClientId());
        requestParams.put("app-version", Gl.getVersionCode());
        requestParams.put("os-version", Build.VERSION.SDK_INT + "");
        requestParams.put("model", Build.MODEL);
        requestParams.put("device", "phone");
        requestParams.put("lang", Util.getLanguage());
        requestParams.put("userId", AccountKeeper.getRegCode());
        requestParams.put("sessionId", AccountKeeper.getSessionId());
        requestParams.put("session-id", AccountKeeper.getSessionId());
    }

    /**
     * Does nothing while Util.isEmpty reports no dynamic mask, so requests are then sent unsigned.
     */
    public static void createSign(MojiRequestParams params) {
        if (!Util.isEmpty(dynamicMask)) {
            // appId is the sns ID when it is nonzero and the registration code otherwise. It is
            // put before hashing so that the sign covers it.
            int sns = AccountKeeper.getSnsId();
            if(sns != 0){
                params.put("appId", AccountKeeper.getSnsId());
            }else{
                params.put("appId", AccountKeeper.getRegCode());
            }
            // The hash input is the sorted params, then the skin key, then the mask, joined with
            // no separator. sign is put only afterwards, so it is not part of its own input.
            String tempParams = params.getSortParams() + FileUtil.getSkinkey() + dynamicMask;
            params.put("sign", MD5Util.getMD5(tempParams));
        }
    }

    /**
     * Sends a JSON body instead of form params and adds no sign.
     */
    public static void postUseEntity(Context context, String website, String url, JSONObject jsonObject, AsyncHttpResponseHandler responseHandler) {

        if (Util.isNetworkAvailable(Gl.getAppContext())) {
            AsyncHttpClient client = choiceClient();
            HttpEntity entity = putCommonJsonObject(jsonObject, responseHandler);
            // A null entity means building the body failed and onFailure was already called, so
            // the request is skipped.
            if (entity != null) {
                MojiLog.debug(TAG, "url = " + website + url + ";params =" + jsonObject);
                client.post(context, website + url, entity, "application/json; charset=utf-8", responseHandler);
            }
        } else {
            if (responseHandler instanceof MojiJsonHttpResponseHandler) {
                ((MojiJsonHttpResponseHandler) responseHandler).networkFail();
            }
        }
    }

    /**
     * Builds a body of the form {"common": {...}, "params": jsonObject}. On any exception it logs,
     * calls onFailure with status 0, null headers and a null body, and returns null.
     */
    private static HttpEntity putCommonJsonObject(JSONObject jsonObject, AsyncHttpResponseHandler responseHandler) {
        HttpEntity entity = null;
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("common", getCommonJsonObject());
            requestParams.put("params", jsonObject);
            MojiLog.debug(TAG, "jsonObject.toString() = " + requestParams.toString());
            entity = new StringEntity(requestParams.toString(), "UTF-8");
        } catch (Exception e) {
            MojiLog.error(TAG, "", e);
            responseHandler.onFailure(0, null, null, e);
        }
        return entity;
    }

    /**
     * Uses underscore key names such as app_version and os_version, unlike the hyphenated form
     * fields, and adds the channel and the screen size.
     */
    public static JSONObject getCommonJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("identifier", Util.getDeviceId(Gl.getAppContext()));
        jsonObject.put("app_version", String.valueOf(10102));
        jsonObject.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        jsonObject.put("device", Build.MODEL);
        jsonObject.put("platform", "Android");
        jsonObject.put("pid", Gl.getChannel());
        jsonObject.put("language", Util.getLanguage());
        jsonObject.put("uid", AccountKeeper.getRegCode());
        jsonObject.put("width", UiUtil.getScreenWidth());
        jsonObject.put("height", UiUtil.getScreenHeight());
        String sessionId = AccountKeeper.getSessionId();
        jsonObject.put("sid", sessionId);
        jsonObject.put("snsid", AccountKeeper.getSnsId());
        return jsonObject;
    }

}
