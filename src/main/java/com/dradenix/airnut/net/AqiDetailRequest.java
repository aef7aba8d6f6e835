/*
 * Requests AQI detail for a city, optionally narrowed by coordinates, and maps the JSON onto
 * AqiDetail with Gson. Zero latitude and longitude mean no position, which is what the city-only
 * constructor stores.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AqiDetail;
import com.dradenix.airnut.net.kernel.BaseAqiAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AqiDetailRequest extends BaseAqiAsyncRequest {
	private int cityId;//cityId
	private double latitude;
	private double longitude;

	public AqiDetailRequest(int cityId, RequestCallback<AqiDetail> callback) {
		super("/aqi-independent/aqiDetail", callback);
		this.latitude = 0;
		this.longitude = 0;
		this.cityId = cityId;
	}

	public AqiDetailRequest(int cityId, double latitude, double longitude,
							RequestCallback<AqiDetail> callback) {
		super("/aqi-independent/aqiDetail", callback);
		this.cityId = cityId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		// Coordinates are added only if at least one is non-zero. (0, 116.4) is sent, while (0, 0)
		// is dropped, so a point exactly at 0,0 cannot be requested.
		if (latitude != 0 || longitude != 0) {
			params.add("latitude", String.valueOf(latitude));
			params.add("longitude", String.valueOf(longitude));
		}
		// The city id is always sent, with or without coordinates.
		params.add("cityId", String.valueOf(cityId));
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseAqiDetail(result);
	}

	protected AqiDetail parseAqiDetail(String result) throws Exception {
		return new Gson().fromJson(result, AqiDetail.class);
	}
}
