/*
 * Fetches a user profile from /sns/json/profile/get_info by overriding the setParams and parseJson
 * hooks of BaseLiveAsyncRequest, producing a MojiUserInfoResp. The query always carries
 * position=1. For other_sns_id to be included, checkOutOtherUserInfo must be called before the
 * request builds its parameters.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.net.kernel.RespRC;

import org.json.JSONObject;

public class MojiUserInfoRequest extends BaseLiveAsyncRequest<MojiUserInfoResp> {

	private static final String URL = "/sns/json/profile/get_info";

	private String mOtherSnsID;

	public MojiUserInfoRequest(RequestCallback<MojiUserInfoResp> callback) {
		super(URL, callback);
	}

	public void checkOutOtherUserInfo(String snsId) {
		mOtherSnsID = snsId;
	}

	@Override
	protected MojiUserInfoResp parseJson(String json) throws Exception {
		JSONObject data = new JSONObject(json);
		MojiUserInfoResp resp = new MojiUserInfoResp();
		// rc is read as text (getString also stringifies a nested object) and parsed again by Gson
		// into RespRC. A missing rc key throws, and parseJson propagates the exception.
		RespRC rc = new Gson().fromJson(data.getString("rc"), RespRC.class);
		resp.rc = rc;
		// Profile fields are filled only when rc reports success; otherwise mUserInfo stays unset
		// and callers get only the status. optString and optLong yield empty text or 0 for absent
		// keys, so missing fields never throw.
		if (rc.ok()) {
			MojiUserInfo userInfo = new MojiUserInfo();
			resp.mUserInfo = userInfo;
			userInfo.backgroundUrl = data.optString("background_url");
			userInfo.createTime = data.optLong("create_time");
			userInfo.email = data.optString("email");
			userInfo.face = data.optString("face");
			userInfo.nickname = data.optString("nick");
			userInfo.snsId = data.optString("sns_id");
			userInfo.snsName = data.optString("sns_name");
			userInfo.status = data.optString("status");
			userInfo.type = data.optString("type");
			userInfo.userId = data.optString("user_id");
			userInfo.mobile = data.optString("mobile");
			userInfo.sex = data.optString("sex");
			userInfo.birth = data.optLong("birth");
			userInfo.sign = data.optString("sign");
			userInfo.city = data.optString("city");
		}
		return resp;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("position", "1");
		// The other user's ID is sent only when it is non-null and non-empty.
		if (!TextUtils.isEmpty(mOtherSnsID)) {
			params.put("other_sns_id", mOtherSnsID);
		}
		return params;
	}
}
