/*
 * Queries the HAS nearby-station path with a coordinate pair and decodes the reply into
 * NearStationResp. It does not take account values as arguments. Instead setParams reads the sns
 * id and session id from AccountKeeper each time it runs. So the request uses whichever account is
 * current when its parameters are built, not when it was constructed.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.NearStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class NearStationRequest extends BaseHasAsyncRequest {
        private String latitude;
        private String longitude;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                // Prefixing an empty string turns the sns id into text whatever its type; a null
                // id would become the text "null".
                requestParams.put("sns-id", "" + AccountKeeper.getSnsId());
                requestParams.put("session-id", AccountKeeper.getSessionId());
                requestParams.put("longitude", longitude);
                requestParams.put("latitude", latitude);
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseNearStationResp(responseString);
        }

        protected NearStationResp parseNearStationResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                NearStationResp nearStationResp = gson.fromJson(jsonString, NearStationResp.class);
                return nearStationResp;
        }

        /**
         * The arguments come longitude first, then latitude, the reverse of the field
         * declarations, so swapping them at a call site goes unnoticed by the compiler.
         */
        public NearStationRequest(String longitude, String latitude, RequestCallback<NearStationResp> callback) {
                super("/HAS/NearStation", callback);
                this.longitude = longitude;
                this.latitude = latitude;
        }
}
