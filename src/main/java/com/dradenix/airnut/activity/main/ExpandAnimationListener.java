package com.dradenix.airnut.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Finishes the expand animation: the header sizes itself again, the arrow shows the expanded
 * state and the repeat summary is hidden.
 */
class ExpandAnimationListener extends AnimatorListenerAdapter {

    final ExpandAnimPreDrawListener parent;

    ExpandAnimationListener(ExpandAnimPreDrawListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // -2 is WRAP_CONTENT. It releases the fixed animated height so later content can resize
        // the layout.
        parent.alarmHolder.headerLayout.getLayoutParams().height = -2;
        // The arrow turns to show the expanded state.
        parent.alarmHolder.expandIcon.setRotation(180);
        parent.alarmHolder.repeatText.setVisibility(View.GONE);
    }
}
