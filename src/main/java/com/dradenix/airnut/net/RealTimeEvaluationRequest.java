/*
 * Describes a HAS request for one station's data at a detection time, decoded into
 * StationDetailResp. setParams sends credentials, station id and detect time taken from fields.
 * The class has no setters for those fields. Its only constructor is protected and passes null to
 * the base request, so it can only be created from a subclass or from this package.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class RealTimeEvaluationRequest extends BaseHasAsyncRequest {
        private String snsId;
        private String sessionId;
        private long stationId;
        private long detectTime;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                requestParams.put("sns-id", snsId);
                requestParams.put("session-id", sessionId);
                requestParams.put("station-id", stationId);
                // detectTime is turned into decimal text by string concatenation, for example 1500
                // becomes "1500", while stationId goes in as a long.
                requestParams.put("detect-time", "" + detectTime);
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseStationDetailResp(responseString);
        }

        protected StationDetailResp parseStationDetailResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                StationDetailResp stationDetailResp = gson.fromJson(jsonString, StationDetailResp.class);
                return stationDetailResp;
        }

        protected RealTimeEvaluationRequest() {
                super(null);
        }
}
