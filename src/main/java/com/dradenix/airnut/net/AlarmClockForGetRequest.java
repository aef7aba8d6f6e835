/*
 * Fetches the alarm list of one station from the HAS service and maps the JSON reply onto
 * ClockResp with Gson. It sends the user's sns and session ids and the station id under hyphenated
 * keys.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ClockResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AlarmClockForGetRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	private long stationId;

	public AlarmClockForGetRequest(String snsId, String sessionId, long stationId, RequestCallback<ClockResp> callback) {
		super("/HAS/AlarmList", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		// The station id is passed as a long rather than a string.
		params.put("station-id", stationId);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseClockResp(result);
	}

	protected ClockResp parseClockResp(String result) throws Exception {
		return new Gson().fromJson(result, ClockResp.class);
	}
}
