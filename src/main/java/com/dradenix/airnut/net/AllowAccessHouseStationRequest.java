/*
 * Asks the HAS service to grant another user's request for access to a station. Six string values
 * are sent under hyphenated keys: the user's ids, the station id, the applicant's sns id and the
 * source and handle ids. The reply is parsed with Gson into a MojiBaseResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AllowAccessHouseStationRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	/**
	 * This is a String here, whereas the alarm and check-time requests take the station id as a
	 * long.
	 */
	private String stationId;
	private String applySnsId;
	private String sourceId;
	private String handleId;

	public AllowAccessHouseStationRequest(String snsId, String sessionId, String stationId, String applySnsId, String sourceId,
			String handleId, RequestCallback<MojiBaseResp> callback) {
		super("/HAS/AllowAccessInStation", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
		this.applySnsId = applySnsId;
		this.sourceId = sourceId;
		this.handleId = handleId;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		params.put("station-id", stationId);
		params.put("apply-sns-id", applySnsId);
		params.put("source-id", sourceId);
		params.put("handle-id", handleId);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseAllowAccessResp(result);
	}

	protected MojiBaseResp parseAllowAccessResp(String result) throws Exception {
		return new Gson().fromJson(result, MojiBaseResp.class);
	}
}
