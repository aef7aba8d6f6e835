/*
 * Completes the second step of locating the user: the server's answer names the city for a fix
 * captured at construction. On an ok response, the fragment's cityInfo gets the server city id and
 * name plus the fix's coordinates. It is then stored through CityManager, the title is updated by
 * an UpdateTitleEvent, and an AqiInfoRequest is sent whose result goes to the fragment's
 * infoCallback. Any other outcome shows a connection-failure toast.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.R;
import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.eventbus.UpdateTitleEvent;
import com.dradenix.airnut.net.AqiInfoRequest;
import com.dradenix.airnut.net.data.ServerLocationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class ServerLocationCallback implements RequestCallback {
    final AqiMainFragment fragment;
    final AMapLocation location;

    ServerLocationCallback(AqiMainFragment fragment, AMapLocation location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public void onRequestSucceed(Object object) {
        ServerLocationResp result = (ServerLocationResp) object;
        handleServerLocation(result);
    }

    @Override
    public void onRequestErr(Throwable e) {
        fragment.showErrorWithToast(R.string.network_connection_fail);
    }

    public void handleServerLocation(ServerLocationResp result) {
        if (result != null && result.ok()) {
            // The id set here is read back through getRealCityId for the request below, so the two
            // must stay paired.
            fragment.cityInfo.setRealCityId(result.result.city_id);
            fragment.cityInfo.mCityName = result.result.city_name;
            fragment.cityInfo.mLatitude = location.getLatitude();
            fragment.cityInfo.mLongitude = location.getLongitude();
            CityManager.getInstance().addCity(fragment.cityInfo);
            EventBus.getDefault().post(new UpdateTitleEvent(result.result.city_name));
            // The request uses the coordinates just copied from the fix, chaining the location fix
            // to the city lookup and then to the AQI fetch.
            new AqiInfoRequest(fragment.cityInfo.getRealCityId(), fragment.cityInfo.mLatitude, fragment.cityInfo.mLongitude,
                    fragment.infoCallback).doRequest();
        } else {
            fragment.showErrorWithToast(R.string.network_connection_fail);
        }
    }
}
