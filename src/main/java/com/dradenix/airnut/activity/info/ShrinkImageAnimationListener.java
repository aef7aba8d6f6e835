/*
 * Chains animations through shared fields of the activity. The end of the animation this listener
 * watches starts shrinkAnimation, so the animation it is set on decides what follows.
 */
package com.dradenix.airnut.activity.info;

import android.os.Build;
import android.view.animation.Animation;

/**
 * Shows shrinkImage while the animation runs, then hides it and starts shrinkAnimation on it.
 */
class ShrinkImageAnimationListener implements Animation.AnimationListener {
    final Airnut2DectActivity activity;

    ShrinkImageAnimationListener(final Airnut2DectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // View.setAlpha exists only from API 11, so older devices keep the image's current alpha.
        if (Build.VERSION.SDK_INT > 10) {
            activity.shrinkImage.setAlpha(1f);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (Build.VERSION.SDK_INT > 10) {
            activity.shrinkImage.setAlpha(0f);
        }
        // Started on all API levels, even where the alpha steps above were skipped.
        activity.shrinkImage.startAnimation(activity.shrinkAnimation);
    }
}
