/*
 * Binds an air cleaner to an airnut account by sending the account, hardware MAC, nickname, city
 * id, coordinates and location text to the saveAirAccount path. setParams turns the numeric city
 * and coordinates into strings. parseJson reads the reply with Gson into a
 * BindAirCleanerAccountResult, which adds an aid string to the base response fields.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.BindAirCleanerAccountResult;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class BindAccountRequest extends BaseAqiJsonAsyncRequest {

	private String airnutAccount;
	private String hardwareMac;
	private String nickname;
	private int cityId;
    private double latitude;
    private double longitude;
    private String location;

	public BindAccountRequest(String airnutAccount, String hardwareMac, String nick, int cityId,
                              double lat, double lng, String location, RequestCallback requstCallback) {
		super("/airnutpush/accountBind/saveAirAccount", requstCallback);
		this.airnutAccount = airnutAccount;
		this.hardwareMac = hardwareMac;
		this.nickname = nick;
		this.cityId = cityId;
        this.latitude = lat;
        this.longitude = lng;
        this.location = location;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams param = new MojiRequestParams();
		param.put("airnutAccount", airnutAccount);
		param.put("hardwareMac", hardwareMac);
		param.put("nickname", nickname);
		// String concatenation gives Java's default text form: cityId 101 becomes "101", latitude
		// 39.9 becomes "39.9", and a whole-number double such as 40 becomes "40.0".
		param.put("cityid", cityId + "");
		param.put("lat", "" + latitude);
		param.put("lng", "" + longitude);
		param.put("location", location);
		return param;
	}

	@Override
	protected Object parseJson(String responseString) throws Exception {
		// A new Gson instance is created for each response. Fields absent from the JSON keep their
		// Java defaults, so a reply without aid leaves it null, and a body that is not valid JSON
		// throws from fromJson.
		Gson gson = new Gson();
		BindAirCleanerAccountResult result = gson.fromJson(responseString,
            BindAirCleanerAccountResult.class);
        return result;
	}
}
