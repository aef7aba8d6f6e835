/*
 * Sends GET requests to the register host. The query parameters come from setParams, plus the
 * registration common parameters that addRegistCommParams adds.
 */
package com.dradenix.airnut.net.kernel;

public abstract class BaseRegistAsyncRequest<T> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_REGIST;
    private String mUrl;

    public BaseRegistAsyncRequest(String url) {
        super(HOST + url);
        mUrl = HOST + url;
    }

    public BaseRegistAsyncRequest(String url, RequestCallback<T> callback) {
        super(HOST + url, callback);
        mUrl = HOST + url;
    }

    @Override
    void doGet() {
        // The GET uses getParams rather than the base version's setParams, so the registration
        // common parameters are included.
        CLIENT.get(HttpConfig.url(mUrl), getParams(), setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }

    protected MojiRequestParams getParams() {
        MojiRequestParams mrp = setParams();
        // This adds a different common set from the addCommParams used by the posting base
        // classes.
        mrp.addRegistCommParams();
        return mrp;
    }

    @Override
    void debugRequest() {
        if (HttpConfig.HTTPREQ_COUT) {
            System.out.println(mUrl + " " + getParams().toString());
        }
    }
}
