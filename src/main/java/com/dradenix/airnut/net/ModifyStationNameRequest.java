/*
 * Sends a new name for one station to the HAS rename path and decodes the reply into the generic
 * MojiBaseResp. The caller supplies the account id, session id, station id and name, and the
 * constructor only stores them. setParams builds the parameters when the base request asks, and
 * parseJson passes the body to parseBaseResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class ModifyStationNameRequest extends BaseHasAsyncRequest {
    private String snsId;
    private String sessionId;
    private long stationId;
    private String stationName;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("sns-id", snsId);
        requestParams.put("session-id", sessionId);
        // stationId goes in as a long rather than as text, so this relies on MojiRequestParams
        // accepting a numeric value.
        requestParams.put("station-id", stationId);
        requestParams.put("station-name", stationName);
        return requestParams;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseBaseResp(responseString);
    }

    protected MojiBaseResp parseBaseResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        // An empty body decodes to null and malformed JSON throws; both reach the caller through
        // parseJson.
        MojiBaseResp baseResp = gson.fromJson(jsonString, MojiBaseResp.class);
        return baseResp;
    }

    public ModifyStationNameRequest(String snsId, String sessionId, long stationId, String stationName, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/ModifyStationName", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.stationName = stationName;
    }
}
