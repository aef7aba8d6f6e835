/*
 * Chains two animations on HistoryDataChartActivity: when the attached animation finishes, the
 * loading icon starts the activity's rotate animation. Start and repeat events are ignored.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class ChartAnimationEndListener implements Animation.AnimationListener {
	final HistoryDataChartActivity activity;

	ChartAnimationEndListener(HistoryDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@SuppressLint("NewApi")
    @Override
	public void onAnimationEnd(Animation animation) {
		activity.loadingIcon.startAnimation(activity.rotateAnimation);
	}
}
