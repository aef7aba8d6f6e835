/*
 * Animation listener that makes the activity's bottom panel visible as soon as an animation
 * starts. Its repeat and end callbacks do nothing.
 */
package com.dradenix.airnut.personalshare;

import android.view.animation.Animation;

class ShowViewAnimationListener implements Animation.AnimationListener {
    final PersonalShareMainActivity activity;

    ShowViewAnimationListener(PersonalShareMainActivity personalShareMainActivity) {
        this.activity = personalShareMainActivity;
    }

    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE; showing the panel at the start lets it be seen through the whole
        // animation.
        this.activity.bottomPanel.setVisibility(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
