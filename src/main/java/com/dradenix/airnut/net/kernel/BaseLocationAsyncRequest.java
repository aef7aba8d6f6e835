/*
 * Posts form parameters, with common parameters added, to the HAS host. The class's default
 * setParams returns null, so subclasses override it to supply the data that getParams, doPost and
 * debugRequest rely on.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.log.MojiLog;

public abstract class BaseLocationAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_HAS;
    private String mUrl;

    public BaseLocationAsyncRequest(String url) {
        super(HOST + url);
        mUrl = HOST + url;
    }

    public BaseLocationAsyncRequest(String url, RequestCallback<T> callback) {
        // The base class always gets HOST_HAS + url, but mUrl, which doPost sends to, keeps a url
        // beginning with "http" unchanged.
        super(HOST + url, callback);
        if (url.startsWith("http")) {
            mUrl = url;
        } else {
            mUrl = HOST + url;
        }
    }

    public BaseLocationAsyncRequest(String url, RequestCallback<T> callback, int timeout) {
        super(HOST + url, callback, timeout);
        // Unlike the two-argument form, this constructor prefixes a url beginning with "http" too.
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        CLIENT.post(HttpConfig.url(mUrl), getParams(), setResponseHandler());
    }


    @Override
    protected MojiRequestParams setParams() {
        return null;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiRequestParams getParams() {
        MojiRequestParams mrp = setParams();
        mrp.addCommParams();
        return mrp;
    }

    @Override
    void debugRequest() {
        // Logs through MojiLog whenever DEBUG triggers it, ignoring HTTPREQ_COUT, and calls
        // setParams again to build the text.
        MojiLog.debug("http", "debugRequest:" + mUrl + " " + getParams().toJSONObject().toString());
    }
}
