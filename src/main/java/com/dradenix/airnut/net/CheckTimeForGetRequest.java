/*
 * Reads a station's check times from the HAS service using the user's sns and session ids and the
 * station id. The JSON reply is mapped onto CheckTimeResp with Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.CheckTimeResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class CheckTimeForGetRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	private long stationId;

	public CheckTimeForGetRequest(String snsId, String sessionId, long stationId, RequestCallback<CheckTimeResp> callback) {
		super("/HAS/GetCheckTime", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		// The station id goes out as a long, as in the alarm requests.
		params.put("station-id", stationId);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseCheckTimeResp(result);
	}

	protected CheckTimeResp parseCheckTimeResp(String result) throws Exception {
		return new Gson().fromJson(result, CheckTimeResp.class);
	}
}
