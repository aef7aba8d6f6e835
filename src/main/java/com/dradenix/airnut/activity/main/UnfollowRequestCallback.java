/*
 * Finishes an unfollow-station request for the map detail fragment. The loading dialog is
 * dismissed on success, on a non-ok reply and on error. An ok reply marks the station unfollowed,
 * refreshes the follow display and posts an UpdateFollowStateEvent with the station id. A non-ok
 * reply shows the server's message, and a request error leaves the station marked followed.
 */
package com.dradenix.airnut.activity.main;

import android.widget.Toast;

import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class UnfollowRequestCallback implements RequestCallback {

    final long stationId;
    final MapViewAirNutDetailFragment fragment;

    UnfollowRequestCallback(MapViewAirNutDetailFragment fragment, long stationId) {
        this.fragment = fragment;
        this.stationId = stationId;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleUnfollowResult((MojiBaseResp) result);
    }

    public void handleUnfollowResult(MojiBaseResp result) {
        fragment.hostActivity.dismissLoadingDialog();
        if (result.ok()) {
            MojiLog.debug("MapViewAirNutDetailFragment", " stationDetailResp.unFollowStationHttp = ");
            fragment.isFollowed = false;
            fragment.refreshFollowState();
            EventBus.getDefault().post(new UpdateFollowStateEvent(this.stationId, false));
        } else {
            // rc must be non-null here, because its message is read without a check.
            Toast.makeText(fragment.airInfoActivity, result.rc.p, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestErr(Throwable error) {
        fragment.hostActivity.dismissLoadingDialog();
        fragment.isFollowed = true;
    }
}
