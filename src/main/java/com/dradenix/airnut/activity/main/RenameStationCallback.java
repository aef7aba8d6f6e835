/*
 * Handles the reply to a rename request for a station node. On success the main activity syncs the
 * node and the shared controller updates the station name by id; on failure the server message is
 * shown.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;

class RenameStationCallback implements RequestCallback {
    final MainAirInfoActivity activity;
    final NutHomeNode node;

    RenameStationCallback(MainAirInfoActivity activity, NutHomeNode node) {
        this.activity = activity;
        this.node = node;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleRenameResponse((MojiBaseResp) result);
    }

    public void handleRenameResponse(MojiBaseResp response) {
        if ((response).ok()) {
            activity.syncPurifierNode(node);
            NutCtrl.getInstance().updateStationNameById(node.id, node.name);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), (response).rc.p);
        }
        // The loading dialog is closed in both branches, after the update or the toast.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestErr(Throwable ex) {
        // A request error closes the dialog and shows the exception toast without touching the
        // node.
        activity.dismissLoadingDialog();
        activity.showExceptionToast(ex);
    }
}
