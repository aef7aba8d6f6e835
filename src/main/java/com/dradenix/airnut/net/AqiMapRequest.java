/*
 * Requests AQI map data from the aqiMap36Hours endpoint for a city, position and zoom, and maps
 * the JSON onto AqiMapData with Gson. Its one constructor always takes coordinates, but zeros are
 * still treated as absent.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AqiMapData;
import com.dradenix.airnut.net.kernel.BaseAqiAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AqiMapRequest extends BaseAqiAsyncRequest {
	private int cityId;//cityId
	private double latitude;
	private double longitude;
	private double zoom;

	public AqiMapRequest(int cityId, double latitude, double longitude, double zoom,
			RequestCallback<AqiMapData> callback) {
		super("/aqi-independent/aqiMap36Hours", callback);
		this.cityId = cityId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		// If both values are zero, no coordinates are sent; if one is non-zero, both are sent.
		if (latitude != 0 || longitude != 0) {
			params.add("latitude", String.valueOf(latitude));
			params.add("longitude", String.valueOf(longitude));
		}
		params.add("cityId", String.valueOf(cityId));
		// Zoom is always sent and, being a double, carries a decimal part, so 10 becomes "10.0".
		params.add("zoom", String.valueOf(zoom));
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseAqiMap(result);
	}

	protected AqiMapData parseAqiMap(String result) throws Exception {
		return new Gson().fromJson(result, AqiMapData.class);
	}
}
