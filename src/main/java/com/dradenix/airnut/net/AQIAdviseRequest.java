/*
 * Request for air-quality advice at a point. The city id, coordinates and map zoom are sent as
 * string parameters, and the JSON reply is logged at debug level and mapped by Gson onto
 * AQIAdviseResp. The constructor passes a path to the base class and then sets a full URL ending
 * in the same path.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.kernel.BaseLbsJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 请求空气质量建议
 */

public class AQIAdviseRequest extends BaseLbsJsonAsyncRequest {
    private static final String TAG = AQIAdviseRequest.class.getSimpleName();
    private int cityId;//cityId
    private double latitude;
    private double longitude;
    private double zoom;

    public AQIAdviseRequest(int cityId, double latitude, double longitude, double mapZoom,
                            RequestCallback callback) {
        super("/airnutpush/aqi/getAdvise", callback);
        this.cityId = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
        zoom = mapZoom;
        setUrl("http://api.airquality.example/airnutpush/aqi/getAdvise");
    }


    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("cityId", String.valueOf(cityId));
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // String.valueOf on a double always has a decimal part, so a zoom of 11 is sent as "11.0".
        // Coordinates are sent the same way, even when they are zero.
        params.put("zoom", String.valueOf(zoom));
        return params;
    }

    @Override
    protected Object parseJson(String json) throws Exception {
        return parseAdvise(json);
    }

    /**
     * Gson leaves fields missing from the JSON at null or zero, so point and data in the result
     * can be null.
     */
    protected AQIAdviseResp parseAdvise(String result) throws Exception {
        MojiLog.debug(TAG, " parseJson " + result);
        return new Gson().fromJson(result, AQIAdviseResp.class);
    }
}
