/*
 * Animation listener for locateIcon. The icon is opaque while an animation runs. When the
 * animation ends, the icon is made transparent and pulseAnimation is started on it again.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class ConfigLocationFadeListener implements Animation.AnimationListener {
    final ConfigNutLocationActivity activity;

    ConfigLocationFadeListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void onAnimationEnd(Animation animation) {
        // Alpha 0 hides the icon between runs; onAnimationStart sets it back to 1 once
        // pulseAnimation begins.
        activity.locateIcon.setAlpha(0.0F);
        activity.locateIcon.startAnimation(activity.pulseAnimation);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        activity.locateIcon.setAlpha(1.0F);
    }
}
