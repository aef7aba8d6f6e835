/*
 * Wraps a fade animation around the outer ring of DetectAtOnceActivity. The ring is made opaque
 * when the fade starts; when it ends the ring turns transparent and starts the expand animation,
 * so the two run back to back.
 */
package com.dradenix.airnut.activity.main;

import android.os.Build;
import android.view.animation.Animation;

class DetectBottomFadeListener implements Animation.AnimationListener {
	final DetectAtOnceActivity activity;

	DetectBottomFadeListener(DetectAtOnceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// View.setAlpha exists only from API level 11, so older devices skip the alpha change but
		// still get the expand animation.
		if (Build.VERSION.SDK_INT > 10) {
			activity.outerRing.setAlpha(1.0f);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (Build.VERSION.SDK_INT > 10) {
			activity.outerRing.setAlpha(0.0f);
		}
		activity.outerRing.startAnimation(activity.expandAnimation);
	}
}
