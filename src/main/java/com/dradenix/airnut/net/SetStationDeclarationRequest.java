/*
 * Sets a station's declaration text through the HAS set-declaration path and decodes the reply
 * into MojiBaseResp. The constructor stores the credentials, station id and text. setParams copies
 * them into fresh parameters on each call, and parseJson passes the body to parseBaseResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class SetStationDeclarationRequest extends BaseHasAsyncRequest {
        private String snsId;
        private String sessionId;
        /**
         * stationId is held as a String here, unlike the long used by the rename and location
         * requests, and is sent exactly as given.
         */
        private String stationId;
        private String declaration;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                requestParams.put("sns-id", snsId);
                requestParams.put("session-id", sessionId);
                requestParams.put("station-id", stationId);
                // The declaration is sent as given, null or empty included; nothing here trims it
                // or limits its length.
                requestParams.put("declaration", declaration);
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseBaseResp(responseString);
        }

        protected MojiBaseResp parseBaseResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                MojiBaseResp baseResp = gson.fromJson(jsonString, MojiBaseResp.class);
                // An empty body decodes to null and malformed JSON throws; both reach the caller
                // through parseJson.
                return baseResp;
        }

        public SetStationDeclarationRequest(String snsId, String sessionId, String stationId, String declaration, RequestCallback<MojiBaseResp> callback) {
                super("/HAS/SetStationDeclaration", callback);
                this.snsId = snsId;
                this.sessionId = sessionId;
                this.stationId = stationId;
                this.declaration = declaration;
        }
}
