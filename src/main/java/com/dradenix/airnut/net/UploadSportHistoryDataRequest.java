/*
 * Uploads sport history for a station. The constructor stores the sns, session and station
 * identifiers plus a data string. setParams sends them as sns-id, session-id, station-id and
 * datas, and the reply is mapped by Gson to a SportHistoryDataResp for the callback.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.SportHistoryDataResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class UploadSportHistoryDataRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;
    /**
     * This is already serialized text from the caller; the request does not build or check its
     * format.
     */
    private String datas;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseSportHistoryDataResp(JsonString);
    }

    public UploadSportHistoryDataRequest(String snsId, String sessionId, long stationId, String datas,
            RequestCallback<SportHistoryDataResp> callback) {
        super("/HAS/SyncSportDatas", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.datas = datas;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        // The data string goes out unchanged as one parameter value.
        params.put("datas", datas);
        return params;
    }

    /**
     * Malformed JSON makes Gson throw, and the error passes out through parseJson.
     */
    protected SportHistoryDataResp parseSportHistoryDataResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        SportHistoryDataResp resp = gson.fromJson(JsonString, SportHistoryDataResp.class);
        return resp;
    }
}
