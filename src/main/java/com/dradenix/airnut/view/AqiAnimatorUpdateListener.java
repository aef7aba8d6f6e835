/*
 * Feeds each frame of a float animation into the progress ring as whole-number progress.
 */
package com.dradenix.airnut.view;

import android.animation.ValueAnimator;

/**
 * Moves the ring's progress along with the AQI animation and redraws it each frame.
 */
class AqiAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RoundProgressBar progressBar;

    AqiAnimatorUpdateListener(RoundProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float, so only a float animator fits; it is unboxed and
        // truncated, e.g. 57.8 becomes progress 57.
        progressBar.setProgressWithRedraw((int) (float) (Float) animation.getAnimatedValue());
    }
}
