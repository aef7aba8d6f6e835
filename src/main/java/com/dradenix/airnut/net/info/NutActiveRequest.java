/*
 * Builds the activation request sent to /HAS/ActiveStation and reads its reply into NutActiveResp.
 * The constructor stores location, Wi-Fi and device details. setParams turns the stored fields
 * into MojiRequestParams, and parseJson maps the reply text to NutActiveResp with Gson.
 */
package com.dradenix.airnut.net.info;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class NutActiveRequest extends BaseHasAsyncRequest<NutActiveResp> {

	private static final String URL = "/HAS/ActiveStation";

	public String key;
	public double longitude;
	public double latitude;
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
	/**
	 * The constructor does not set this. It stays 0 unless a caller assigns it before setParams
	 * runs, and it is sent as sns-id either way.
	 */
	public long sns_id;
	public String wifi;
	public String wifi_pwd;
	public String wifi_mac;

	public int hardware_type;
	public String parent_mac;
	public String airnutVersion;
	
	public NutActiveRequest(String key, double longitude, double latitude,
			String province, String city, String district, String street,
			String streetNumber, String wifi, String wifi_pwd, String wifi_mac, int hardware_type, String parent_mac, String version, RequestCallback<NutActiveResp> responseHandler) {
		super(URL, responseHandler);
		this.key = key;
		this.longitude = longitude;
		this.latitude = latitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
		this.wifi = wifi;
		this.wifi_pwd = wifi_pwd;
		this.wifi_mac = wifi_mac;
		this.hardware_type = hardware_type;
		this.parent_mac = parent_mac;
		this.airnutVersion = version;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("key", key);
		params.put("sns-id", sns_id);
		// The string form of a double, such as 0.0, is never empty, so this check always passes.
		// Longitude and latitude are therefore always sent, even when they are zero.
		if (!TextUtils.isEmpty(longitude + "")) {
			params.put("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude + "")) {
			params.put("latitude", latitude);
		}
		// Address parts are sent only when they are non-null and non-empty. The street number goes
		// out under the key street-number.
		if (!TextUtils.isEmpty(province)) {
			params.put("province", province);
		}
		if (!TextUtils.isEmpty(city)) {
			params.put("city", city);
		}
		if (!TextUtils.isEmpty(district)) {
			params.put("district", district);
		}
		if (!TextUtils.isEmpty(street)) {
			params.put("street", street);
		}
		if (!TextUtils.isEmpty(streetNumber)) {
			params.put("street-number", streetNumber);
		}
		// The Wi-Fi fields and airnutVersion are put without the emptiness check that the address
		// parts get.
		params.put("wifi", wifi);
		params.put("wifi_pwd", wifi_pwd);
		params.put("wifi_mac",
				wifi_mac);
		params.put("airnutVersion", airnutVersion);
		return params;
	}

	@Override
	protected NutActiveResp parseJson(String jsonString) throws Exception {
		// A new Gson instance is built for each parse. Fields missing from the reply keep their
		// Java defaults.
		Gson gson = new Gson();
		return gson.fromJson(jsonString, NutActiveResp.class);
	}
	
}
