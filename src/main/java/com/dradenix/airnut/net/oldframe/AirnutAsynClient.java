/*
 * Thin entry points that send history-data requests for inbound and outbound stations through the
 * base client's signed POST path.
 */
package com.dradenix.airnut.net.oldframe;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class AirnutAsynClient extends BaseAsynClient{
    /**
     * The caller's params are changed by post, which adds the common fields and the sign before
     * sending.
     */
    public static void InStationHistoryData(MojiRequestParams params, AsyncHttpResponseHandler responseHandler) {
        post("http://has.service.example/HAS/", "InStationHistoryData", params, responseHandler);
    }

    public static void OutStationHistoryData(MojiRequestParams params, AsyncHttpResponseHandler responseHandler) {
        post("http://has.service.example/HAS/", "OutStationHistoryData", params, responseHandler);
    }
}
