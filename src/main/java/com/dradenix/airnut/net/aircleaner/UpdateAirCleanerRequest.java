/*
 * Renames an air cleaner by sending its identifier as aid and the new nickname to the
 * updateNickname path. The reply is read with Gson into a plain MojiBaseResp.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class UpdateAirCleanerRequest extends BaseAqiJsonAsyncRequest {

	private String airCleanerId;
	private String nickname;

	public UpdateAirCleanerRequest(String airCleanerId, String nickname, RequestCallback requstCallback) {
		super("/airnutpush/accountBind/updateNickname", requstCallback);
		this.airCleanerId = airCleanerId;
		this.nickname = nickname;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams param = new MojiRequestParams();
		param.put("aid", airCleanerId);
		param.put("nickname", nickname);
		return param;
	}

	@Override
	protected Object parseJson(String responseString) throws Exception {
		// Fields missing from the body stay at their defaults instead of causing an error, but
		// malformed JSON throws from fromJson.
		Gson gson = new Gson();
		MojiBaseResp resp = gson.fromJson(responseString, MojiBaseResp.class);
		return resp;
	}
}
