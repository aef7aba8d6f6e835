package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * The only constructor is protected and passes a null callback to the base. So instances are made
 * only from subclasses or this package.
 */
public class StationDetailRequest extends BaseHasAsyncRequest {

    protected StationDetailRequest() {
        super(null);
    }

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseStationDetailResp(JsonString);
    }

    private String snsId;
    private String sessionId;
    private String stationId;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        return params;
    }

    protected StationDetailResp parseStationDetailResp(String JsonString) throws Exception {
        // The full response body is written to the debug log before parsing, so a bad reply can
        // still be inspected.
        MojiLog.debug("StationDetailRequest", "InsertIntoStationHomeListEvent jsonString = " + JsonString);
        Gson gson = new Gson();
        return gson.fromJson(JsonString, StationDetailResp.class);
    }
}
