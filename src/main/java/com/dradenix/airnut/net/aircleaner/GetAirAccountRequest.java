/*
 * Sends an airnut account as the airnutAccount parameter and parses the reply with Gson into an
 * AirCleanerListRequestData holding a list of AirCleaner entries.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AirCleanerListRequestData;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class GetAirAccountRequest extends BaseAqiJsonAsyncRequest {

	private int accountId;

	/**
	 * Passes null for both the path and the callback to the base request.
	 */
	protected GetAirAccountRequest() {
		super(null, null);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams param = new MojiRequestParams();
		param.put("airnutAccount", accountId);
		return param;
	}

	@Override
	protected Object parseJson(String responseString) throws Exception {
		Gson gson = new Gson();
		AirCleanerListRequestData info = gson.fromJson(responseString,
				AirCleanerListRequestData.class);
		return info;
	}
}
