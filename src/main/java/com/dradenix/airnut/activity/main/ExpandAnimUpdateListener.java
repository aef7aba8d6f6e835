/*
 * Drives each frame of the expand animation from a value v that runs from 0 to 1. The header grows
 * from targetHeight by height pixels, and the edit layout's negative top margin shrinks to zero.
 * Meanwhile the arrow turns 180 degrees and the repeat text fades out.
 */
package com.dradenix.airnut.activity.main;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class ExpandAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final int height;
    final int bottomMargin;
    final ExpandAnimPreDrawListener parent;

    ExpandAnimUpdateListener(ExpandAnimPreDrawListener parent, int height, int bottomMargin) {
        this.parent = parent;
        this.height = height;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float v = (Float) valueAnimator.getAnimatedValue();
        // E.g. target 120, height 280 and v 0.5 give a header of 260 and a top margin of -140.
        parent.alarmHolder.headerLayout.getLayoutParams().height = (int) (parent.targetHeight + height * v);
        ((FrameLayout.LayoutParams) parent.alarmHolder.editLayout.getLayoutParams())
                .setMargins(0, (int) -(height * (1 - v)), 0, bottomMargin);
        parent.alarmHolder.expandIcon.setRotation(v * 180);
        parent.alarmHolder.repeatText.setAlpha(1 - v);
        parent.alarmHolder.headerLayout.requestLayout();
    }
}
