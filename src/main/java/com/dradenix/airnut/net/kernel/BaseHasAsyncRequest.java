/*
 * Posts form parameters, with common parameters added, to the HAS host or to a full URL the caller
 * gives. Debug output is turned off for this type.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.BaseResp;

public abstract class BaseHasAsyncRequest<T extends BaseResp> extends BaseAsyncRequest<T> {

    private static final String TAG = "BaseHasAsyncRequest";

    private static final String HOST = HostConstants.HOST_HAS;
    private String mUrl;

    public BaseHasAsyncRequest(String url) {
        super(HOST + url);
        mUrl = HOST + url;
    }

    public BaseHasAsyncRequest(String url, RequestCallback<T> callback) {
        // A url starting with "http" is used unchanged; anything else is prefixed, so "/x" becomes
        // HOST_HAS + "/x". The base class and mUrl always get the same value.
        super(url.startsWith("http") ? url : HOST + url, callback);
        if (url.startsWith("http")) {
            mUrl = url;
        } else {
            mUrl = HOST + url;
        }
    }


    @Override
    void doPost() {
        CLIENT.post(HttpConfig.url(mUrl), getParams(), setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiRequestParams getParams() {
        // Reads setParams and adds common parameters to that same object on every call.
        MojiRequestParams mrp = setParams();
        mrp.addCommParams();
        return mrp;
    }


    @Override
    void debugRequest() {
    }
}
