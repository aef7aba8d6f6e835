/*
 * Wraps a fade animation around the inner ring of DetectAtOnceActivity. The ring is opaque while
 * the fade starts; when it ends the ring goes transparent and starts the shrink animation.
 */
package com.dradenix.airnut.activity.main;

import android.os.Build;
import android.view.animation.Animation;

class DetectTopFadeListener implements Animation.AnimationListener {
	final DetectAtOnceActivity activity;

	DetectTopFadeListener(DetectAtOnceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// setAlpha is available only above API level 10, so older devices skip it but still chain
		// the shrink animation.
		if (Build.VERSION.SDK_INT > 10) {
			activity.innerRing.setAlpha(1.0f);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (Build.VERSION.SDK_INT > 10) {
			activity.innerRing.setAlpha(0.0f);
		} 
		activity.innerRing.startAnimation(activity.shrinkAnimation);
		
	}
}
