/*
 * Removes a closed watermark from both the map and the canvas, then clears the gallery mark.
 */
package com.dradenix.airnut.personalshare;

import com.dradenix.airnut.view.WatermarkView;

class WatermarkCloseListener implements WatermarkView.OnCloseListener {

    final PersonalShareMainActivity activity;

    WatermarkCloseListener(PersonalShareMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWatermarkClosed(WatermarkView watermarkView) {
        // The map is searched by view, since its keys are drawable ids; deleting the entry lets
        // that gallery item add a fresh watermark.
        int index = activity.watermarkViews.indexOfValue(watermarkView);
        int key = activity.watermarkViews.keyAt(index);
        activity.watermarkViews.delete(key);
        activity.canvasLayout.removeView(watermarkView);
        activity.galleryAdapter.setSelectedPosition(-1);
    }
}
