/*
 * Animation listener for logoView. The logo is opaque while an animation runs. When the animation
 * ends, the logo is made transparent and animationSet is started on it again.
 */
package com.dradenix.airnut.activity.plus;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class ConfigSuccessFadeListener implements Animation.AnimationListener {
    final ConfigSuccessActivity activity;

    ConfigSuccessFadeListener(ConfigSuccessActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void onAnimationEnd(Animation animation) {
        // Alpha 0 hides the logo between runs; onAnimationStart sets it back to 1 once
        // animationSet begins.
        activity.logoView.setAlpha(0.0F);
        activity.logoView.startAnimation(activity.animationSet);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    @SuppressLint("NewApi")
    public void onAnimationStart(Animation animation) {
        activity.logoView.setAlpha(1.0F);
    }
}
