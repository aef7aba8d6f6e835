/*
 * Requests /HAS/SnsFollow for a station and a user, and parses the reply into NutAttentionResp,
 * whose follow list holds AttentionInfo entries. The constructor's iuser argument becomes sns_id,
 * and setParams sends it together with the station id.
 */
package com.dradenix.airnut.net.info;

import com.google.gson.Gson;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class NutAttentionRequest extends BaseHasAsyncRequest<NutAttentionResp> {

	private static final String URL = "/HAS/SnsFollow?";
	private static final String TAG = NutAttentionRequest.class.getSimpleName();
	public long stationId;
	public long sns_id;

	public NutAttentionRequest(long stationId, long iuser,
			RequestCallback<NutAttentionResp> responseHandler) {
		super(URL, responseHandler);
		this.stationId = stationId;
		this.sns_id = iuser;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("station-id", stationId);
		params.put("sns-id", sns_id);
		return params;
	}

	@Override
	protected NutAttentionResp parseJson(String jsonString) throws Exception {
		// The raw reply is logged at debug level before Gson parses it, so a reply that fails to
		// parse still shows up in the log.
		MojiLog.debug(TAG, "jsonString=" + jsonString);
		Gson gson = new Gson();
		return gson.fromJson(jsonString, NutAttentionResp.class);
	}
	
}
