/*
 * Animation listener that hides the activity's bottom panel only when the animation ends. Its
 * start and repeat callbacks do nothing, so the panel stays visible while the animation plays.
 */
package com.dradenix.airnut.personalshare;

import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final PersonalShareMainActivity activity;

    HideViewAnimationListener(PersonalShareMainActivity personalShareMainActivity) {
        this.activity = personalShareMainActivity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, so the panel also gives up its layout space.
        this.activity.bottomPanel.setVisibility(8);
    }
}
