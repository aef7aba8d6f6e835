/*
 * Requests one page of the station ranking from the HAS rank path and decodes it into
 * RankStationResp. The caller passes credentials, a page-count value and an optional
 * last-station-id, all as strings. setParams copies them into fresh parameters each time it is
 * called, and parseJson passes the body to parseRankStationResp.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.RankStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class RankStationRequest extends BaseHasAsyncRequest {
        private String snsId;
        private String sessionId;
        private String pageCount;
        private String lastStationId;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                requestParams.put("sns-id", snsId);
                requestParams.put("session-id", sessionId);
                requestParams.put("page-count", pageCount);
                // last-station-id is left out when it is null or empty, so such a request sends
                // only credentials and page-count. A non-empty id such as "1024" is sent
                // unchanged.
                if (!TextUtils.isEmpty(lastStationId)) {
                        requestParams.put("last-station-id", lastStationId);
                }
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseRankStationResp(responseString);
        }

        protected RankStationResp parseRankStationResp(String jsonString) throws Exception {
                Gson gson = new Gson();
                // Gson fills RankStationResp fields by matching key names. An empty body gives
                // null and malformed JSON throws out through parseJson.
                RankStationResp rankStationResp = gson.fromJson(jsonString, RankStationResp.class);
                return rankStationResp;
        }

        public RankStationRequest(String snsId, String sessionId, String pageCount, String lastStationId, RequestCallback<RankStationResp> callback) {
                super("/HAS/RankStation", callback);
                this.snsId = snsId;
                this.sessionId = sessionId;
                this.pageCount = pageCount;
                this.lastStationId = lastStationId;
        }
}
