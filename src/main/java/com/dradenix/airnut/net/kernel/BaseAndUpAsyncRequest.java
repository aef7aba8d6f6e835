/*
 * Sends JSON POST requests to the upgrade host. The constructor fixes the full URL, and doPost
 * hands the entity built by postParams to the shared client. postParams nests the subclass's
 * setSubParams output inside the regular params object, so subclasses supply both setParams and
 * setSubParams, and both are read on every post.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseAndUpAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_UPGRADE;
    private String mUrl;

    public BaseAndUpAsyncRequest(String url, RequestCallback<T> callback) {
        super(HOST + url, callback);
        // The base class field is private, so this class keeps its own copy; both receive the same
        // prefixed string.
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        MojiLog.debug("kai", "TIme:onSuccess mUrl=" + mUrl);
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
            JSONObject paramsJson;
            paramsJson = params.toJSONObject();
            JSONObject upgradeJson = setSubParams().toJSONObject();
            // The resulting body has the shape {"common": {..., "app_version": 32000}, "params":
            // {..., "upgrade_param": {...}}}.
            paramsJson.put("upgrade_param", upgradeJson);
            JSONObject commPara = MojiRequestParams.getCommParam();
            // put replaces any app_version that getCommParam already supplied, so this host always
            // receives 32000.
            commPara.put("app_version", 32000);
            JSONObject reqObj = new JSONObject();
            reqObj.put("common", commPara);
            reqObj.put("params", paramsJson);
            MojiLog.debug("kai", "TIme:onSuccess mUrl=" + reqObj.opt("params"));
            entity = new StringEntity(reqObj.toString(), "utf-8");
        } catch (Exception e) {
            // On any exception the stack trace is printed and postParams returns null, which
            // doPost passes on as the body.
            e.printStackTrace();
        }
        return entity;
    }

    protected abstract MojiRequestParams setSubParams();
}
