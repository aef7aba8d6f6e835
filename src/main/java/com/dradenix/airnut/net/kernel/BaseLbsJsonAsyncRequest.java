/*
 * Posts a JSON body with common and params blocks to the LBS host. setUrl lets a subclass replace
 * the target after construction, and postParams builds the body fresh for each send.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseLbsJsonAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_RELEASE_LBS;
    private String mUrl;

    public BaseLbsJsonAsyncRequest(String url, RequestCallback<T> callback) {
        super(url, callback);
        // The base class sees url unprefixed; sends go to this prefixed value, or to whatever
        // setUrl stores later.
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        CLIENT.post(null, HttpConfig.url(mUrl), postParams(), "application/json; charset=utf-8",
                setResponseHandler());
    }

    protected void setUrl(String url) {
        // Replaces the whole target, host included, so the value must be a complete URL; it takes
        // effect on the next doPost, and HttpConfig.url can still rewrite it.
        mUrl = url;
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
            // If setParams returns null, toJSONObject throws, the error is printed, and doPost
            // sends a null entity.
            reqObj.put("params", params.toJSONObject());
            entity = new StringEntity(reqObj.toString(), "utf-8");
            MojiLog.info("BaseLbsJsonAsyncRequest", "request params " + reqObj.opt("params"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

}
