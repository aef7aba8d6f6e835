/*
 * Applies for activation on the HAS service with only the user's sns and session ids, and maps the
 * JSON reply onto ApplyActivationResp with Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ApplyActivationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class ApplyActivationRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;

	public ApplyActivationRequest(String snsId, String sessionId, RequestCallback<ApplyActivationResp> callback) {
		super("/HAS/ApplyActivation", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
	}

	@Override
	protected MojiRequestParams setParams() {
		// No station id is sent; the request identifies only the user.
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseActivationResp(result);
	}

	protected ApplyActivationResp parseActivationResp(String result) throws Exception {
		return new Gson().fromJson(result, ApplyActivationResp.class);
	}
}
