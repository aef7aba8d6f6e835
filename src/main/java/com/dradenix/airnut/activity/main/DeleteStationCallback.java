/*
 * Handles the server reply to unbinding a station from the left menu. On success it removes the
 * node at the stored position and child index, and if that station was the current one it switches
 * to the first remaining station, or to -1 when none remain. On failure, sport devices are still
 * removed locally while other devices show the server message. In every case the adapter is
 * refreshed, swipe layouts are closed and the list view is re-laid out.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class DeleteStationCallback implements RequestCallback {
    final LeftSlidingMenuFragment fragment;
    final long stationId;
    final int position;
    final int childIndex;

    DeleteStationCallback(LeftSlidingMenuFragment fragment, long stationId, int position, int childIndex) {
        this.fragment = fragment;
        this.stationId = stationId;
        this.position = position;
        this.childIndex = childIndex;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleDeleteResponse((MojiBaseResp) result);
    }

    public void handleDeleteResponse(MojiBaseResp response) {
        MojiLog.debug("LeftSlidingMenuFragment", " delete 03 position stId 11 = " + stationId);
        if ((response).ok()) {
            fragment.nutCtrl.removeStationNode(stationId, position, childIndex);
            // Example: removing the current station with [B, C] left selects B; with a null or
            // empty list the current id becomes -1.
            if (stationId == fragment.nutCtrl.getCurStationId()) {
                if (fragment.nutCtrl.getStationList() != null && fragment.nutCtrl.getStationList().size() > 0) {
                    fragment.nutCtrl.setCurStation(fragment.nutCtrl.getStationList().get(0).id);
                } else {
                    fragment.nutCtrl.setCurStation(-1L);
                }
            }
            MojiLog.debug("LeftSlidingMenuFragment", " delete 03 position stId 22 = " + stationId);
        } else {
            if (NutUtils.isSportDevice(stationId)) {
                // Child index -1 is passed here, unlike the success path, which passes the stored
                // child index.
                fragment.nutCtrl.removeStationNode(stationId, position, -1);
                MojiLog.debug("LeftSlidingMenuFragment", " delete 03 position stId 33  = " + stationId);
            } else {
                fragment.showToast((response).rc.p);
            }
        }
        fragment.nodeAdapter.notifyDataSetChanged();
        fragment.nodeAdapter.closeAllLayouts();
        fragment.nodeListView.requestLayout();
    }

    @Override
    public void onRequestErr(Throwable ex) {
        // An error only shows a toast; the list is not refreshed.
        fragment.showExceptionToast(ex);
    }
}
