/*
 * Listens to an animation and, once it ends, schedules two handler messages on the capture
 * activity; the start and repeat callbacks do nothing.
 */
package com.dradenix.airnut.camera;

import android.view.animation.Animation;

class CaptureAnimationListener implements Animation.AnimationListener {

    CaptureAnimationListener(CaptureImageActivity captureImageActivity) {
        super();
        activity = captureImageActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both delays count from the animation's end, so the second message arrives about one
        // second after the first.
        activity.handler.sendEmptyMessageDelayed(201606081, 1000L);
        activity.handler.sendEmptyMessageDelayed(201606082, 2000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    final CaptureImageActivity activity;
}
