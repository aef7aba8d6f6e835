/*
 * Searches stations by name at the HAS find-by-name path and decodes the results into
 * SearchStationResp. The caller supplies credentials, the name, a page-count and a
 * last-update-time, and the constructor stores them. setParams turns them into fresh parameters on
 * each call and sends last-update-time only when it is not -1. parseJson passes the body to
 * parseSearchStationResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.SearchStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class SearchStationRequest extends BaseHasAsyncRequest {
        private String snsId;
        private String sessionId;
        private String stationName;
        private int pageCount;
        private long lastUpdateTime;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                requestParams.put("sns-id", snsId);
                requestParams.put("session-id", sessionId);
                requestParams.put("station-name", stationName);
                // page-count goes in as an int rather than as text.
                requestParams.put("page-count", pageCount);
                // -1 marks last-update-time as absent, and any other value, 0 included, is sent.
                // For example, 1500 goes out as last-update-time 1500, while -1 leaves the key
                // out.
                if (lastUpdateTime != -1)
                        requestParams.put("last-update-time", lastUpdateTime);
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseSearchStationResp(responseString);
        }

        protected SearchStationResp parseSearchStationResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                SearchStationResp searchStationResp = gson.fromJson(jsonString, SearchStationResp.class);
                return searchStationResp;
        }

        /**
         * Pass -1 for lastUpdateTime to leave it out of the request.
         */
        public SearchStationRequest(String snsId, String sessionId, String stationName, int pageCount, long lastUpdateTime, RequestCallback<SearchStationResp> callback) {
                super("/HAS/FindStationByName", callback);
                this.snsId = snsId;
                this.sessionId = sessionId;
                this.stationName = stationName;
                this.pageCount = pageCount;
                this.lastUpdateTime = lastUpdateTime;
        }
}
