/*
 * Posts a JSON body shaped {"common": ..., "params": ...} to the AQI host. doPost first assembles
 * a copy of the body only for debug logging, and postParams then assembles it again for the actual
 * send. Because setParams runs twice per request, it should return the same data each time.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseAqiJsonAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_AQI;
    private String mUrl;

    public BaseAqiJsonAsyncRequest(String url, RequestCallback<T> callback) {
        super(url, callback);
        // The base class gets url without the host prefix; every send uses this prefixed mUrl
        // instead.
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        try {
            MojiRequestParams params = setParams();
            // This object is only logged and then dropped; if building it throws, the error is
            // printed and the post below still runs.
            JSONObject reqObj = new JSONObject();
            reqObj.put("common", MojiRequestParams.getCommParam());
            reqObj.put("params", params.toJSONObject());
            MojiLog.debug("kai", "TIme:doPost mUrl = " + mUrl);
            MojiLog.debug("kai", "TIme:doPost Para = " + mUrl + " , " + reqObj.opt("params"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // postParams returns null if building the body threw, and that null is passed here as the
        // entity.
        CLIENT.post(null, HttpConfig.url(mUrl), postParams(), "application/json; charset=utf-8",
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
            entity = new StringEntity(reqObj.toString(), "utf-8");
        } catch (Exception e) {
            // Any exception leaves entity null, and doPost passes that null to the client
            // unchanged.
            e.printStackTrace();
        }
        return entity;
    }
}
