/*
 * Posts form parameters to the AQI host, first adding common parameters to whatever setParams
 * returns.
 */
package com.dradenix.airnut.net.kernel;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.util.log.MojiLog;

public abstract class BaseAqiAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = HostConstants.HOST_AQI;
    private String mUrl;

    public BaseAqiAsyncRequest(String url) {
        super(HOST + url);
        mUrl = HOST + url;
    }

    public BaseAqiAsyncRequest(String url, RequestCallback<T> callback) {
        super(url, callback);
        // mUrl always carries the HOST_AQI prefix, while the base class receives url unprefixed;
        // doPost sends to this field.
        mUrl = HOST + url;
    }

    @Override
    void doPost() {
        MojiLog.info("qzh", "post" + mUrl);
        CLIENT.post(HttpConfig.url(mUrl), getParams(), setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiRequestParams getParams() {
        MojiRequestParams mrp = setParams();
        // addCommParams changes the object returned by setParams, and that same object is then
        // posted.
        mrp.addCommParams();
        return mrp;
    }


}
