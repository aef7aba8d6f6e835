/*
 * Animation listener that, once an animation finishes, dismisses the main activity's settings
 * popup if it exists and makes the toolbar visible again; start and repeat events are ignored.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndDismissListener implements Animation.AnimationListener {
    final MainAirInfoActivity activity;

    AnimationEndDismissListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.settingPopup != null) {
            activity.settingPopup.dismiss();
        }
        activity.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
