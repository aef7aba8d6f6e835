/*
 * Handles the station weather request. An ok response carrying a result is first saved through
 * AccountKeeper and then shown by the fragment. An ok response without a result, or a non-ok one,
 * is dropped. A request error is only logged.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.StationWeatherResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class StationWeatherCallback implements RequestCallback {

    final MainAirInfoFragment fragment;

    StationWeatherCallback(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleWeatherResult((StationWeatherResp) result);
    }

    public void handleWeatherResult(StationWeatherResp result) {
        if (result.ok() && null != result.result) {
            AccountKeeper.getInstance().saveStationWeather(result.result);
            fragment.updateWeather(result.result);
        }
    }

    @Override
    public void onRequestErr(Throwable error) {
        MojiLog.debug("MainAirInfoFragment", "getStationWeatherHttp e = " + error.getMessage());
    }
}
