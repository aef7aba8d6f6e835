/*
 * Confirm-button handler for the delete-station dialog. It closes the dialog, then removes
 * stations with an id above 9000000 locally, without a request. Other stations need the network
 * and are deleted as air cleaners or unbound through the fragment, depending on hardware type.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import android.content.DialogInterface;

import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;

class DeleteStationClickListener implements DialogInterface.OnClickListener {
    final LeftSlidingMenuFragment fragment;
    final int position;
    final long stationId;
    final NutHomeNode node;
    final int childIndex;

    DeleteStationClickListener(LeftSlidingMenuFragment fragment, int position, long stationId, NutHomeNode node, int childIndex) {
        this.fragment = fragment;
        this.position = position;
        this.stationId = stationId;
        this.node = node;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.confirmDialog.dismiss();
        // The id tested here is read from the station list at the stored position, not taken from
        // stationId.
        if (fragment.nutCtrl.getStationList().get(position).id > 9000000L) {
            fragment.nutCtrl.removeStationNode(stationId, position, -1);
            fragment.nodeAdapter.notifyDataSetChanged();
            fragment.nodeAdapter.closeAllLayouts();
            fragment.nodeListView.requestLayout();
        } else {
            if (Util.isNetworkAvailable()) {
                if (NutUtils.isCleanerDevice(node.hardwareType)) {
                    fragment.deleteAirCleaner(node);
                } else {
                    fragment.unbindStation(position, childIndex, stationId);
                }
            } else {
                // Without a network only a toast is shown and nothing is removed.
                fragment.showToastRes(R.string.network_connection_fail);
            }
        }
    }
}
