/*
 * Applies each animation frame: as the value runs from 0 to 1, it sets the header height, the edit
 * panel's top margin, the expand icon's rotation and the repeat text's alpha.
 */
package com.dradenix.airnut.activity.main;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class AlarmExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final AlarmExpandPreDrawListener parent;
	final int offset;

	AlarmExpandUpdateListener(AlarmExpandPreDrawListener parent, int offset) {
		this.parent = parent;
		this.offset = offset;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Float value = (Float) animation.getAnimatedValue();
		// parent.offset is the start height and offset is the growth: with 120 and 180, a value of
		// 0.5 gives 210 px.
		parent.holder.headerLayout.getLayoutParams().height = (int) (parent.offset + value
				* offset);
		FrameLayout.LayoutParams editParams = (FrameLayout.LayoutParams) parent.holder.editLayout
				.getLayoutParams();
		editParams.setMargins(0, (int) (value * offset), 0, parent.activity.itemHeight);
		parent.holder.expandIcon.setRotation((1 - value) * 180);
		parent.holder.repeatText.setAlpha(value);
		// The LayoutParams were changed in place, which takes effect only once a layout is
		// requested.
		parent.holder.headerLayout.requestLayout();
	}
}
