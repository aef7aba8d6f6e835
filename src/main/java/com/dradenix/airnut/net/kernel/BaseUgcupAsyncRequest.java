/*
 * Posts form parameters, with common parameters added, to the URL exactly as given, with no host
 * prefix.
 */
package com.dradenix.airnut.net.kernel;

public abstract class BaseUgcupAsyncRequest<T> extends BaseAsyncRequest<T> {
    private String mUrl;

    public BaseUgcupAsyncRequest(String url) {
        super(url);
        mUrl = url;
    }

    public BaseUgcupAsyncRequest(String url, RequestCallback<T> callback) {
        super(url, callback);
        mUrl = url;
    }

    @Override
    void doPost() {
        // Goes through getParams so common parameters are added; the base doPost would send the
        // setParams output alone.
        CLIENT.post(HttpConfig.url(mUrl), getParams(), setResponseHandler());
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
        if (HttpConfig.HTTPREQ_COUT) {
            System.out.println(mUrl + " " + getParams().toString());
        }
    }

}
