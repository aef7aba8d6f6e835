/*
 * Sends to the URL exactly as given, with no host prefix, and otherwise follows the base request
 * flow.
 */
package com.dradenix.airnut.net.kernel;

public abstract class BaseCommAsyncRequest<T> extends BaseAsyncRequest<T> {

    private String mUrl;

    public BaseCommAsyncRequest(String url) {
        super(url);
        mUrl = url;
    }

    public BaseCommAsyncRequest(String url, RequestCallback<T> callback) {
        this(url);
        // The result matches the two-argument base constructor; the callback is simply set after
        // construction.
        setCallback(callback);
    }

    @Override
    protected void debugRequest() {
        if (HttpConfig.HTTPREQ_COUT) {
            System.out.println(mUrl + " " + setParams().toString());
        }
    }
}
