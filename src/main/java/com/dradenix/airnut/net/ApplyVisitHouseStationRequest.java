/*
 * Submits an application to enter a station on the HAS service. It sends the user's sns and
 * session ids, the station id and a free-text reason, and reads the reply as a MojiBaseResp via
 * Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class ApplyVisitHouseStationRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	private String stationId;
	private String reason;

	public ApplyVisitHouseStationRequest(String snsId, String sessionId, String stationId, String reason,
			RequestCallback<MojiBaseResp> callback) {
		super("/HAS/ApplyInStation", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
		this.reason = reason;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		params.put("station-id", stationId);
		// The reason is sent as given, with no length or emptiness check here.
		params.put("reason", reason);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseApplyVisitResp(result);
	}

	protected MojiBaseResp parseApplyVisitResp(String result) throws Exception {
		return new Gson().fromJson(result, MojiBaseResp.class);
	}
}
