/*
 * Asks for the weather at a station's city. Unlike the session-based station calls, it sends no
 * session id. Instead it sends sns-id, city-id and station-id, all numeric, from the values given
 * to the constructor. The reply is logged and mapped by Gson to a StationWeatherResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationWeatherResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class StationWeatherRequest extends BaseHasAsyncRequest {
    /**
     * Here the sns id is an int, while the other station requests take it as a String.
     */
    private int snsId;
    private long cityId;
    private long stationId;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseStationWeatherResp(JsonString);
    }

    public StationWeatherRequest(int snsId, long cityId, long stationId, RequestCallback<StationWeatherResp> callback) {
        super("/HAS/GetStationWeather?", callback);
        this.snsId = snsId;
        this.cityId = cityId;
        this.stationId = stationId;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("city-id", cityId);
        params.put("station-id", stationId);
        return params;
    }

    /**
     * Parsing is a single Gson call, so the callback gets whatever fields of StationWeatherResp
     * the body matches.
     */
    protected StationWeatherResp parseStationWeatherResp(String JSONString) throws Exception {
        MojiLog.debug("StationWeatherRequest", " JSONString = " + JSONString);
        Gson gson = new Gson();
        return gson.fromJson(JSONString, StationWeatherResp.class);
    }
}
