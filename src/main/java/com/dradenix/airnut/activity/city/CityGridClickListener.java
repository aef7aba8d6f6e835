/*
 * Turns a tap on a grid cell into a message for the adapter's handler once the adapter's
 * one-per-second throttle allows it. A city that is already added sends what 112 with no data; any
 * other city sends what 1002 with a Bundle holding city_id and city_name.
 */
package com.dradenix.airnut.activity.city;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dradenix.airnut.citymanager.entity.ICityInfo;

/*package*/ class CityGridClickListener implements View.OnClickListener {
    final CityGridAdapter adapter;
    final int position;

    CityGridClickListener(CityGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.adapter.shouldHandleClick()) {
            // The city is looked up at tap time from the stored position, so it reflects the
            // adapter's current list.
            ICityInfo cityInfo = this.adapter.cities.get(this.position);
            String cityName = cityInfo.getCityName();
            int cityId = cityInfo.getCityId();
            Message msg = new Message();
            if (this.adapter.isCitySelected(cityId)) {
                msg.what = 112;
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("city_id", cityId);
                bundle.putString("city_name", cityName);
                msg.what = 1002;
                msg.obj = bundle;
            }
            this.adapter.handler.sendMessage(msg);
        }
    }
}
