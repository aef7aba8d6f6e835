/*
 * Handles the reply to a follow-station request from the air nut detail fragment, dismissing the
 * host's loading dialog either way. An ok reply marks the fragment followed, refreshes its follow
 * UI and posts an UpdateFollowStateEvent carrying stationId for EventBus subscribers. A rejected
 * reply only shows resp.rc.p as a short toast, and a network error sets isFollowed back to false.
 */
package com.dradenix.airnut.activity.main;

import android.widget.Toast;

import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class FollowStationCallback implements RequestCallback {
    final MapViewAirNutDetailFragment fragment;
    final long stationId;

    FollowStationCallback(MapViewAirNutDetailFragment fragment, long stationId) {
        this.fragment = fragment;
        this.stationId = stationId;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleFollowResult((MojiBaseResp) result);
    }

    public void handleFollowResult(MojiBaseResp resp) {
        fragment.hostActivity.dismissLoadingDialog();
        if (resp.ok()) {
            MojiLog.debug("MapViewAirNutDetailFragment", " stationDetailResp.followStationHttp = ");
            fragment.isFollowed = true;
            // refreshFollowState runs after isFollowed is set, so it sees the new state.
            fragment.refreshFollowState();
            EventBus.getDefault().post(new UpdateFollowStateEvent(stationId, true));
        } else
            Toast.makeText(fragment.airInfoActivity, resp.rc.p, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestErr(Throwable tr) {
        fragment.hostActivity.dismissLoadingDialog();
        fragment.isFollowed = false;
    }
}
