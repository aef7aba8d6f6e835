/*
 * Calls "/HAS/DetectedImmediately" and parses the reply into DetectResp. Unlike most requests
 * here, it builds the parameters once in the constructor, and every setParams call returns that
 * same MojiRequestParams object.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.DetectResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class DetectAtOnceRequest extends BaseHasAsyncRequest {

    /**
     * Field initializers run after super(...) returns and before the rest of the constructor body,
     * so this map already exists when the puts run.
     */
    private MojiRequestParams params = new MojiRequestParams();

    public DetectAtOnceRequest(String snsId, String sessionId, long stationId, RequestCallback<DetectResp> callback) {
        super("/HAS/DetectedImmediately", callback);

        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        // machine-id and type are fixed strings that no constructor argument can change.
        params.put("machine-id", "1");
        params.put("type", "1");
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseDetectResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        // Returns the shared instance rather than a copy, so anything that mutates the returned
        // params changes what later calls return.
        return params;
    }

    protected DetectResp parseDetectResp(String jsonStr) throws Exception {
        // Logs the whole raw body at debug level before parsing.
        MojiLog.debug("DetectAtOnceRequest", " jsonString = " + jsonStr);
        return new Gson().fromJson(jsonStr, DetectResp.class);
    }
}
