/*
 * Runs once, just before the next draw of a row, to start its animation. It measures how far the
 * header must grow and shows the edit panel and repeat text. It then starts a 250 ms animator that
 * AlarmExpandUpdateListener drives frame by frame and AlarmExpandAnimatorListener finishes.
 */
package com.dradenix.airnut.activity.main;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

class AlarmExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final AlarmListActivity activity;
	final ViewTreeObserver observer;
	final AlarmListActivity.AlarmViewHolder holder;
	final int offset;

	AlarmExpandPreDrawListener(AlarmListActivity activity,
			ViewTreeObserver observer, AlarmListActivity.AlarmViewHolder holder, int offset) {
		this.activity = activity;
		this.observer = observer;
		this.holder = holder;
		this.offset = offset;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onPreDraw() {
		// The listener removes itself so it fires only once; the isAlive check matters because a
		// dead observer throws when a listener is removed.
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(this);
		}
		// The growth is the header's current height minus the starting height passed in: a 300 px
		// header with offset 120 gives 180 px to animate.
		int mOffset = holder.headerLayout.getHeight() - offset;
		holder.editLayout.setVisibility(View.VISIBLE);
		holder.repeatText.setVisibility(View.VISIBLE);
		holder.hintText.setVisibility(View.GONE);
		holder.repeatText.setAlpha(1);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(250);
		animator.addUpdateListener(new AlarmExpandUpdateListener(this, mOffset));
		animator.setInterpolator(activity.slowInterpolator);
		animator.addListener(new AlarmExpandAnimatorListener(this));
		animator.start();
		// Returning false cancels this draw pass, so the views just made visible are not drawn
		// before the animation begins.
		return false;
	}
}
