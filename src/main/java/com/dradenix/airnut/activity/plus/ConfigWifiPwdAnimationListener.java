package com.dradenix.airnut.activity.plus;

import android.view.animation.Animation;

/**
 * Drives the ring image for ConfigNutWifiPwdActivity: the ring is made fully opaque when an
 * animation starts, and when it ends the ring is hidden and the activity's animationSet is started
 * on it again.
 */
class ConfigWifiPwdAnimationListener implements Animation.AnimationListener {
    final ConfigNutWifiPwdActivity activity;

    ConfigWifiPwdAnimationListener(ConfigNutWifiPwdActivity confignutwififragment) {
        activity = confignutwififragment;
    }

    public void onAnimationStart(Animation animation) {
        activity.ringImageView.setAlpha(1F);
    }

    public void onAnimationEnd(Animation animation) {
        activity.ringImageView.setAlpha(0F);
        activity.ringImageView.startAnimation(activity.animationSet);
    }

    public void onAnimationRepeat(Animation animation) {

    }
}
