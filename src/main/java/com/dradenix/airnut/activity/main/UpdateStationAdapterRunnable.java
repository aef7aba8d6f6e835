/*
 * Runnable that pushes a new station list to the main activity's station adapter, or clears the
 * shown station by passing null when the list is null or empty.
 */
package com.dradenix.airnut.activity.main;

import java.util.List;

class UpdateStationAdapterRunnable implements Runnable {
    final MainAirInfoActivity activity;
    final List list;

    UpdateStationAdapterRunnable(MainAirInfoActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        if (list == null || list.size() == 0) {
            activity.updateStationInfo(null);
        } else {
            // With no adapter, a non-empty list is dropped without effect.
            if (activity.stationAdapter != null) {
                activity.stationAdapter.setNodes(list);
                activity.stationAdapter.notifyDataSetChanged();
            }
        }
    }
}
