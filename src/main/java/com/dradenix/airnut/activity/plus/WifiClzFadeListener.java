/*
 * Animation listener for animIcon. The icon is opaque while an animation runs. When the animation
 * ends, the icon is made transparent and pulseAnimation is started on it again.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class WifiClzFadeListener implements Animation.AnimationListener {
    final ConfigNutWifiClzActivity activity;

    WifiClzFadeListener(ConfigNutWifiClzActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void onAnimationEnd(Animation animation) {
        // Alpha 0 hides the icon between runs; onAnimationStart sets it back to 1 once
        // pulseAnimation begins.
        activity.animIcon.setAlpha(0.0F);
        activity.animIcon.startAnimation(activity.pulseAnimation);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        activity.animIcon.setAlpha(1.0F);
    }
}
