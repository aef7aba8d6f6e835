/*
 * Presenter that asks for AQI map data around a point: requestAqiMap builds an AqiMapRequest from
 * the city id, coordinates and zoom, with a callback object holding this presenter, and sends it
 * at once. AqiMapCallback declares onAqiMapLoaded, the hook that receives the loaded map data.
 */
package com.dradenix.airnut.control.aqi;

import android.content.Context;

import com.dradenix.airnut.activity.base.MJPresenter;
import com.dradenix.airnut.net.AqiMapRequest;
import com.dradenix.airnut.net.data.AqiMapData;

public class AqiMapPresenter extends MJPresenter<AqiMapPresenter.AqiMapCallback> {
	private static final String TAG = AqiMapPresenter.class.getSimpleName();

	/**
	 * Typed copy of the callback given to the constructor, passed to super as well.
	 */
	AqiMapCallback mapCallback;
	public AqiMapPresenter(Context context, AqiMapCallback callback) {
		super(context, callback);
		mapCallback = callback;
	}

	public void requestAqiMap(int cityId, double latitude, double longitude, float zoom) {

		AqiMapRequest request = new AqiMapRequest(cityId, latitude, longitude, zoom, new AqiMapRequestCallback(this));
		request.doRequest();
	}


	public interface AqiMapCallback extends MJPresenter.ICallback {
        void onAqiMapLoaded(AqiMapData aqiMapData);
    }

}
