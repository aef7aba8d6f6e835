/*
 * Saves a station's check-time settings on the HAS service. The time and three night settings are
 * sent as the strings given, alongside the user's sns and session ids and the station id. The
 * reply is parsed as a MojiBaseResp with Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class CheckTimeForSetRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	private long stationId;
	private String time;
	private String nightTime;
	private String nightStart;
	private String nightLength;

	public CheckTimeForSetRequest(String snsId, String sessionId, long stationId,
			String time, String nightTime, String nightStart, String nightLength,
			RequestCallback<MojiBaseResp> callback) {
		super("/HAS/SetCheckTime", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
		this.time = time;
		this.nightTime = nightTime;
		this.nightStart = nightStart;
		this.nightLength = nightLength;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		params.put("station-id", stationId);
		params.put("time", time);
		// The night settings use underscore keys, unlike the hyphenated identity keys above.
		params.put("night_time", nightTime);
		params.put("night_start", nightStart);
		params.put("night_length", nightLength);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseCheckTimeSetResp(result);
	}

	protected MojiBaseResp parseCheckTimeSetResp(String result) throws Exception {
		return new Gson().fromJson(result, MojiBaseResp.class);
	}
}
