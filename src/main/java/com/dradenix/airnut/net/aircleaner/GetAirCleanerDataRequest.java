/*
 * Sends one air cleaner identifier as the aid parameter and parses the reply with Gson into an
 * AirCleanerRequestData wrapping a single AirCleanerData record.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AirCleanerRequestData;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class GetAirCleanerDataRequest extends BaseAqiJsonAsyncRequest {

	private String airCleanerId;

	/**
	 * Passes null for both the path and the callback to the base request.
	 */
	protected GetAirCleanerDataRequest() {
		super(null, null);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams param = new MojiRequestParams();
		param.put("aid", airCleanerId);
		return param;
	}

	@Override
	protected Object parseJson(String responseString) throws Exception {
		Gson gson = new Gson();
		AirCleanerRequestData info = gson.fromJson(responseString, AirCleanerRequestData.class);
		return info;
	}
}
