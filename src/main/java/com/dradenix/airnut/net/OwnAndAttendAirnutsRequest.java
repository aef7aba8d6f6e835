/*
 * Requests /HAS/MyStationList through BaseHasAsyncRequest, using SNS and session IDs fixed at
 * construction. setParams sends them as sns-id and session-id, and parseJson maps the whole reply
 * onto OwnAndAttendAirnutsResp with Gson, so reply field names must match that class.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.OwnAndAttendAirnutsResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class OwnAndAttendAirnutsRequest extends BaseHasAsyncRequest<OwnAndAttendAirnutsResp> {

	private static final String URL = "/HAS/MyStationList";

	private String mSnsId;
	private String mSessionId;

	public OwnAndAttendAirnutsRequest(String snsId, String sessionId,
			RequestCallback<OwnAndAttendAirnutsResp> callback) {
		super(URL, callback);
		mSnsId = snsId;
		mSessionId = sessionId;
	}

	@Override
	protected OwnAndAttendAirnutsResp parseJson(String json) throws Exception {
		// Any Gson parse error leaves parseJson as an exception.
		return new Gson().fromJson(json, OwnAndAttendAirnutsResp.class);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", mSnsId);
		params.put("session-id", mSessionId);
		return params;
	}
}
