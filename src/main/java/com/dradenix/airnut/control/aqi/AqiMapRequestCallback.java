package com.dradenix.airnut.control.aqi;

import com.dradenix.airnut.net.data.AqiMapData;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Successful data goes to presenter.mapCallback. Errors are dropped without calling it, so the map
 * keeps what it already shows.
 */
class AqiMapRequestCallback implements RequestCallback<AqiMapData> {

    final AqiMapPresenter presenter;

    AqiMapRequestCallback(final AqiMapPresenter aqiMapPresenter) {
        presenter = aqiMapPresenter;
    }

    @Override
    public void onRequestSucceed(final AqiMapData mapData) {
        pushData(mapData);
    }

    public void pushData(AqiMapData data) {
        presenter.mapCallback.onAqiMapLoaded(data);
    }

    @Override
    public void onRequestErr(final Throwable e) {
    }
}
