/*
 * Sends an is-short setting for one station to the HAS set-detailed-location path and decodes the
 * reply into LocationResp. The constructor stores the credentials, station id and setting.
 * setParams builds fresh parameters from them when the base request asks, and parseJson passes the
 * body to parseLocationResp for Gson decoding.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.LocationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class SetIsDetailLocationRequest extends BaseHasAsyncRequest {
        private String snsId;
        private String sessionId;
        private long stationId;
        private String isShort;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                requestParams.put("sns-id", snsId);
                requestParams.put("session-id", sessionId);
                // stationId goes in as a long, while is-short below is sent as text.
                requestParams.put("station-id", stationId);
                // isShort is whatever string the caller passed. Nothing here checks it against a
                // set of allowed values or converts it.
                requestParams.put("is-short", isShort);
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseLocationResp(responseString);
        }

        protected LocationResp parseLocationResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                LocationResp locationResp = gson.fromJson(jsonString, LocationResp.class);
                // An empty body decodes to null and malformed JSON throws; both reach the caller
                // through parseJson.
                return locationResp;
        }

        public SetIsDetailLocationRequest(String snsId, String sessionId, long stationId, String isShort, RequestCallback<LocationResp> callback) {
                super("/HAS/SetIsDetailedLocation", callback);
                this.snsId = snsId;
                this.sessionId = sessionId;
                this.stationId = stationId;
                this.isShort = isShort;
        }

}
