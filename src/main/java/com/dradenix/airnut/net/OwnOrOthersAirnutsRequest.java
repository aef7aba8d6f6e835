/*
 * Fetches one user's station card list from the HAS my-stations path and decodes it into
 * StationCardListResp. setParams reads the current credentials from AccountKeeper each time it
 * runs. The other-sns-id parameter names the user whose stations are listed.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.StationCardListResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class OwnOrOthersAirnutsRequest extends BaseHasAsyncRequest {
    private String otherSnsId;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("sns-id", "" + AccountKeeper.getSnsId());
        requestParams.put("session-id", AccountKeeper.getSessionId());
        // A null or empty otherSnsId falls back to the signed-in user's own sns id, so new
        // OwnOrOthersAirnutsRequest(null, cb) lists the current user's stations.
        if (!TextUtils.isEmpty(otherSnsId)) {
            requestParams.put("other-sns-id", otherSnsId);
        } else {
            requestParams.put("other-sns-id", AccountKeeper.getSnsId());
        }
        return requestParams;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseStationCardList(responseString);
    }

    protected StationCardListResp parseStationCardList(String jsonString) throws Exception {
        Gson gson = new Gson();
        StationCardListResp stationCardListResp = gson.fromJson(jsonString, StationCardListResp.class);
        return stationCardListResp;
    }

    /**
     * The callback is a raw RequestCallback, so the compiler does not tie its result type to
     * StationCardListResp.
     */
    public OwnOrOthersAirnutsRequest(String otherSnsId, RequestCallback callback) {
        super("/HAS/MyStationsOnly", callback);
        this.otherSnsId = otherSnsId;
    }
}
