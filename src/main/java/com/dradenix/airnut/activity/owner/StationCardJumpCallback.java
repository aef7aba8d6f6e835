/*
 * Finds one station among the card list fetched by the message center and opens its air info
 * screen. The card whose sid equals the wanted station id is opened with its own id and name as
 * extras. An empty list and a list without a match give the same toast, and a refused request
 * toasts the server message.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;

import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.net.entity.StationCardListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class StationCardJumpCallback implements RequestCallback {

    final String stationId;
    final MessageCenterActivity activity;

    StationCardJumpCallback(MessageCenterActivity activity, String stationId) {
        this.activity = activity;
        this.stationId = stationId;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onStationCardsLoaded((StationCardListResp) result);
    }

    public void onStationCardsLoaded(StationCardListResp resp) {
        if (resp.ok()) {
            if (resp.sl == null || resp.sl.isEmpty()) {
                activity.showToast("啊哦，这家伙还没配置过空气果呢~");
            } else {
                // The index lives outside the loop so it can be checked after it.
                int i = 0;
                for (; i < resp.sl.size(); ++i) {
                    StationCard card = resp.sl.get(i);
                    // find the target station id
                    if (stationId.equals(card.ord.sid)) {
                        Intent intent = new Intent(activity.getApplicationContext(), MainAirInfoActivity.class);
                        intent.putExtra("station-id", card.ord.id);
                        intent.putExtra("station-name", card.ord.sn);
                        activity.startActivity(intent);
                        break;
                    }
                }
                // this station id not found
                if (i == resp.sl.size()) {
                    activity.showToast("啊哦，这家伙还没配置过空气果呢~");
                }
            }
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
    }

}
