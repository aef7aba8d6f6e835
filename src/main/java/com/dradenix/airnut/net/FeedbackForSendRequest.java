/*
 * Submits a message to "/sns/json/feedback/new_feedback" and reads the reply as MojiBaseResp.
 * content and city_id are always sent. Longitude and latitude are each added only when non-empty,
 * so a caller can pass null or "" for either.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class FeedbackForSendRequest extends BaseLiveAsyncRequest {

    private String content;
    private String longitude;
    private String latitude;
    private long cityId;

    public FeedbackForSendRequest(String content, String longitude, String latitude, long cityId, RequestCallback<MojiBaseResp> callback) {
        super("/sns/json/feedback/new_feedback", callback);

        this.content = content;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityId = cityId;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parseMojiBaseResp(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();

        param.put("content", content);

        // Each coordinate is checked on its own, so one can be sent without the other.
        if (!TextUtils.isEmpty(longitude)) {
            param.put("longitude", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            param.put("latitude", latitude);
        }

        // The long is sent as text, so 101 becomes "101". A zero id is still sent, as "0".
        param.put("city_id", cityId + "");

        return param;
    }

    /**
     * Gson throws on a malformed body, and parseJson's throws clause passes the exception up.
     */
    protected MojiBaseResp parseMojiBaseResp(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}
