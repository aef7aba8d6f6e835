/*
 * Calls "/HAS/OhterStation?" through the JiHua base class and parses the reply into
 * MapViewStationDetailResp. The request carries sns-id, station-id and other-station, all final
 * fields set once in the constructor.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MapViewStationDetailResp;
import com.dradenix.airnut.net.kernel.BaseJiHuaAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

// 地图页获取站点信息
public class MapViewStationDetailInfoRequest extends BaseJiHuaAsyncRequest {

    private final int snsId;
    private final long stationId;
    /**
     * A long, sent as other-station alongside station-id so that both ids go in one request.
     */
    private final long otherStation;

    public MapViewStationDetailInfoRequest(int snsId, long stationId, long otherStation, RequestCallback<MapViewStationDetailResp> callback) {
        super("/HAS/OhterStation?", callback);
        this.snsId = snsId;
        this.stationId = stationId;
        this.otherStation = otherStation;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseMapViewStationDetailResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("station-id", stationId);
        // Passed to put as a long, like station-id.
        param.put("other-station", otherStation);

        return param;
    }

    protected MapViewStationDetailResp parseMapViewStationDetailResp(String jsonStr) throws Exception {
        // Logs with the "http" tag and the "StationInfoOnMapResp:" label, the same as the map
        // station list, so log lines from the two calls look alike.
        MojiLog.debug("http", "StationInfoOnMapResp:" + jsonStr);
        return new Gson().fromJson(jsonStr, MapViewStationDetailResp.class);
    }
}
