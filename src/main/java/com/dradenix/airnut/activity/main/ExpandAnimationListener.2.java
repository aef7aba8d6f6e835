package com.dradenix.airnut.activity.main;

import android.animation.Animator;
import android.view.View;

class ExpandAnimationListener implements Animator.AnimatorListener {
    final ExpandAnimPreDrawListener holder;

    ExpandAnimationListener(ExpandAnimPreDrawListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // -2 is WRAP_CONTENT. It releases the fixed animated height so later content can resize
        // the layout.
        holder.alarmHolder.expandLayout.getLayoutParams().height = -2;
        // The arrow turns to show the expanded state.
        holder.alarmHolder.arrowView.setRotation(180);
        holder.alarmHolder.collapsedView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
