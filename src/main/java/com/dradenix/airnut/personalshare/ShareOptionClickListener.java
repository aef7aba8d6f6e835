/*
 * Click listener for a menu popup option that always dismisses the popup first. It then either
 * finishes the activity or resets the editing state: the background is restored, gallery
 * selections are cleared and hasEdits is set to false.
 */
package com.dradenix.airnut.personalshare;

import android.view.View;

class ShareOptionClickListener implements View.OnClickListener {
    final PersonalShareMainActivity activity;
    final boolean finishOnClick;
    final boolean keepHistory;

    ShareOptionClickListener(PersonalShareMainActivity activity, boolean finishOnClick, boolean keepHistory) {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
        this.keepHistory = keepHistory;
    }

    public void onClick(View v) {
        this.activity.menuPopup.dismiss();
        // A finishing option returns straight away, so none of the reset below runs.
        if (this.finishOnClick) {
            this.activity.finish();
            return;
        }
        // The background is restored only while the bitmap is still usable, and keepHistory is
        // passed through to setScaledBitmap unchanged.
        if (!(this.activity.backgroundBitmap == null || this.activity.backgroundBitmap.isRecycled())) {
            this.activity.photoView.setScaledBitmap(this.activity.backgroundBitmap, this.keepHistory);
        }
        // Selections are cleared before notifyDataSetChanged so that the gallery redraws without
        // them.
        this.activity.galleryAdapter.clearSelections();
        this.activity.galleryAdapter.notifyDataSetChanged();
        this.activity.hasEdits = false;
    }
}
