/*
 * Removes an air cleaner binding by sending its identifier as the aid parameter to the
 * deleteAirAccount path. The reply is parsed with Gson into a plain MojiBaseResp, so callers see
 * only the base response fields.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class DeleteAirCleanerRequest extends BaseAqiJsonAsyncRequest {

	/**
	 * Sent unchanged as aid and not read anywhere else.
	 */
	private String airCleanerId;

	public DeleteAirCleanerRequest(String airCleanerId, RequestCallback requstCallback) {
		super("/airnutpush/accountBind/deleteAirAccount", requstCallback);
		this.airCleanerId = airCleanerId;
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
		MojiBaseResp resp = gson.fromJson(responseString, MojiBaseResp.class);
		return resp;
	}
}
