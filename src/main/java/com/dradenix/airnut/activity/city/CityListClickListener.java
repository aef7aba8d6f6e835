/*
 * Handles a tap on a search result row by messaging the result adapter's handler. When the adapter
 * is not selectable and the city is already added, one what-112 message is queued in place of any
 * pending one. Otherwise a 1122 message carrying the city id in arg1 is sent, followed by the 1002
 * city bundle from sendCitySelected.
 */
package com.dradenix.airnut.activity.city;

import android.os.Message;
import android.view.View;

import com.dradenix.airnut.data.CitySearchResultData;

/*package*/ class CityListClickListener implements View.OnClickListener {
    final CityListResultAdapter adapter;
    final int cityId;
    final int position;

    CityListClickListener(CityListResultAdapter adapter, int cityId, int position) {
        this.adapter = adapter;
        this.cityId = cityId;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!this.adapter.selectable && this.adapter.isCitySelected(this.cityId)) {
            // Removing pending 112 messages first stops repeated taps from queueing duplicates.
            this.adapter.handler.removeMessages(112);
            this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(112));
        } else {
            Message msg = new Message();
            msg.what = 1122;
            msg.arg1 = this.cityId;
            this.adapter.handler.sendMessage(msg);
            // getItem returns null for a position past the end of results, and in that case no
            // bundle is sent.
            CitySearchResultData data = (CitySearchResultData) this.adapter.getItem(this.position);
            if (data != null) {
                this.adapter.sendCitySelected(data);
            }
        }
    }
}
