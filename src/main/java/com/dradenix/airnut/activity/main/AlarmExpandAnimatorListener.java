/*
 * Finishes the row animation that AlarmExpandPreDrawListener starts. When the animator ends, it
 * resets the header, the edit panel's margins and visibility, and the expand icon's rotation.
 */
package com.dradenix.airnut.activity.main;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class AlarmExpandAnimatorListener implements Animator.AnimatorListener {

	final AlarmExpandPreDrawListener parent;

	AlarmExpandAnimatorListener(AlarmExpandPreDrawListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// WRAP_CONTENT replaces the fixed pixel height that the update listener wrote on every
		// frame. The margin call below also sets the top margin back to 0 and the bottom margin to
		// the activity's item height.
		parent.holder.headerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.holder.editLayout
				.getLayoutParams();
		params.setMargins(0, 0, 0, parent.activity.itemHeight);
		parent.holder.editLayout.setVisibility(View.GONE);
		parent.holder.expandIcon.setRotation(0);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
