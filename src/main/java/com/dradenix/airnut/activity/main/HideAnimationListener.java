/*
 * Hides the activity's toolbar as soon as the animation it listens to starts. Its end and repeat
 * callbacks do nothing, and PopupDismissListener makes the toolbar visible again.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final MainAirInfoActivity activity;

    HideAnimationListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
