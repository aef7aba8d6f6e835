/*
 * Posts a signed JSON body to the live host. postParams builds {"common": ..., "params": ...},
 * computes a sign string from the body text through Digest, and stores it in a field. doPost then
 * appends that sign, upper-cased, as a sign query parameter before sending. The order inside
 * doPost matters because sign is only set while the body is being built.
 */
package com.dradenix.airnut.net.kernel;

import android.text.TextUtils;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.net.entity.BaseResp;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.mjweather.library.Digest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseSmsAsyncRequest<T extends BaseResp> extends BaseAsyncRequest<T> {

    private static final String TAG = "BaseLiveAsyncRequest";

    private static final String HOST = HostConstants.HOST_LIVE;
    /**
     * postParams writes this field and doPost reads it; it stays null if building the body fails,
     * and then no sign is appended.
     */
    private String sign;
    private String mUrl;

    public BaseSmsAsyncRequest(String url) {
        super(HOST + url);
        mUrl = HOST + url;
    }

    public BaseSmsAsyncRequest(String url, RequestCallback<T> callback) {
        super(HOST + url, callback);
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        // This must run before the sign check below; otherwise sign is still null or left over
        // from an earlier call.
        HttpEntity params = postParams();
        if (!TextUtils.isEmpty(sign)) {
            // The query is appended to mUrl itself and stays on the object after the send, for
            // example HOST_LIVE + url + "?sign=" + the upper-cased sign.
            mUrl = mUrl + "?sign=" + sign.toUpperCase();
        }
        CLIENT.post(null, HttpConfig.url(mUrl), params, "application/json; charset=utf-8",
                setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    /**
     * 数据拼装
     */
    protected HttpEntity postParams() {
        StringEntity entity = null;
        try {
            MojiRequestParams params = setParams();
            JSONObject reqObj = new JSONObject();
            reqObj.put("common", MojiRequestParams.getCommParam());
            reqObj.put("params", params.toJSONObject());
            MojiLog.debug(TAG, "mUrl = " + mUrl + " " + reqObj.opt("params"));
            // The sign is computed over reqObj.toString(), the same text used for the entity on
            // the next line.
            sign = getSgin(reqObj.toString());
            entity = new StringEntity(reqObj.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }


    private String getSgin(String requestBody) {
        // The application context comes from Gl; doPost does the upper-casing, not this method.
        return Digest.nativeEncodeParams(Gl.getAppContext(), requestBody);
    }
}
