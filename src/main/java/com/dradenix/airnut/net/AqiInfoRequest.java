/*
 * Requests AQI info for a city, optionally narrowed by coordinates, and maps the JSON onto AqiInfo
 * with Gson. The city-only constructor stores zero coordinates, which setParams treats as no
 * position.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.BaseAqiAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AqiInfoRequest extends BaseAqiAsyncRequest {
	private int cityId;//cityId
	private double latitude;
	private double longitude;

	public AqiInfoRequest(int cityId, RequestCallback<AqiInfo> callback) {
		super("/aqi-independent/aqiInfo", callback);
		this.latitude = 0;
		this.longitude = 0;
		this.cityId = cityId;
	}

	public AqiInfoRequest(int cityId, double latitude, double longitude,
						  RequestCallback<AqiInfo> callback) {
		super("/aqi-independent/aqiInfo", callback);
		this.cityId = cityId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		// Both coordinates are sent if either is non-zero. (0, 0) is taken as absent, so only
		// cityId goes out.
		if (latitude != 0 || longitude != 0) {
			params.add("latitude", String.valueOf(latitude));
			params.add("longitude", String.valueOf(longitude));
		}
		params.add("cityId", String.valueOf(cityId));
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseAqiInfo(result);
	}

	protected AqiInfo parseAqiInfo(String result) throws Exception {
		return new Gson().fromJson(result, AqiInfo.class);
	}
}
