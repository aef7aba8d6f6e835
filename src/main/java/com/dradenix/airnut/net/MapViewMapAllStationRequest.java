/*
 * Calls "/HAS/GetStationsForMap?" through the Location base class and parses the reply into
 * StationInfoOnMapResp. All five inputs are final and set once by the constructor. setParams puts
 * them with their numeric types, including sns-id as an int.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationInfoOnMapResp;
import com.dradenix.airnut.net.kernel.BaseLocationAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

// 地图页
// 获取所有站点
public class MapViewMapAllStationRequest extends BaseLocationAsyncRequest {
    private final int snsId;
    private final long stationId;
    /**
     * A boxed Double, so null is possible, and put receives the object as is.
     */
    private final Double latitude;
    private final Double longitude;
    private final int level;

    public MapViewMapAllStationRequest(int snsId, long stationId, Double latitude, Double longitude, int level, RequestCallback<StationInfoOnMapResp> callback) {
        super("/HAS/GetStationsForMap?", callback);
        this.snsId = snsId;
        this.stationId = stationId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseStationInfoOnMapResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("station-id", stationId);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        // Passed as an int; its range is not checked here.
        param.put("level", level);

        return param;
    }

    /**
     * Logs the raw body at debug level under the "http" tag before parsing.
     */
    protected StationInfoOnMapResp parseStationInfoOnMapResp(String jsonStr) throws Exception {
        MojiLog.debug("http", "StationInfoOnMapResp:" + jsonStr);
        return new Gson().fromJson(jsonStr, StationInfoOnMapResp.class);
    }
}
