/*
 * Marks the gallery item of the watermark that reports itself selected.
 */
package com.dradenix.airnut.personalshare;

import com.dradenix.airnut.personalshare.watermark.AbstractWatermark;
import com.dradenix.airnut.view.WatermarkView;

class WatermarkSelectListener implements WatermarkView.OnSelectedListener {
    final PersonalShareMainActivity activity;

    WatermarkSelectListener(PersonalShareMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWatermarkSelected(WatermarkView watermarkView) {
        AbstractWatermark watermark = (AbstractWatermark) watermarkView;
        // addWatermark stores the gallery position through setSize, so the value read here is used
        // as that position.
        int size = watermark.getSize();
        activity.galleryAdapter.setSelectedPosition(size);
    }
}
