/*
 * Expands an alarm list item. On the first pre-draw after it is registered, it unregisters itself,
 * measures the header and content, pins the header to targetHeight and offsets the edit layout. It
 * then runs a 300 ms animation whose update listener grows the header and whose end listener
 * finishes the expansion.
 */
package com.dradenix.airnut.activity.main;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class ExpandAnimPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ViewTreeObserver observer;
    final AlarmListActivity.AlarmViewHolder alarmHolder;
    final int targetHeight;
    final AlarmListActivity activity;

    ExpandAnimPreDrawListener(AlarmListActivity activity, ViewTreeObserver observer, AlarmListActivity.AlarmViewHolder alarmHolder, int headerHeight) {
        this.activity = activity;
        this.observer = observer;
        this.alarmHolder = alarmHolder;
        this.targetHeight = headerHeight;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }

        // E.g. header 400 and target 120 give 280: the edit layout starts shifted up by 280, and
        // the content height becomes its bottom margin.
        int firstAnimateBy = alarmHolder.headerLayout.getHeight() - targetHeight;
        int secondAnimateBy = alarmHolder.contentLayout.getHeight();

        alarmHolder.headerLayout.getLayoutParams().height = targetHeight;

        ((FrameLayout.LayoutParams) alarmHolder.editLayout.getLayoutParams()).setMargins(0, -firstAnimateBy, 0, secondAnimateBy);

        alarmHolder.headerLayout.requestLayout();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        valueAnimator.setInterpolator(this.activity.fastInterpolator);
        valueAnimator.addUpdateListener(new ExpandAnimUpdateListener(this, firstAnimateBy, secondAnimateBy));
        valueAnimator.addListener(new ExpandAnimationListener(this));
        valueAnimator.start();

        // Returning false cancels this frame's draw, so the pinned start state is laid out before
        // anything is shown.
        return false;
    }
}
