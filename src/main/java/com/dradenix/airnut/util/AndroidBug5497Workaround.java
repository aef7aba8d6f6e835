/*
 * Resizes an activity's content so that it shrinks when the soft keyboard covers part of the
 * window. The constructor hooks a WorkaroundLayoutListener onto the first child of the content
 * frame and keeps that child's FrameLayout parameters. On later layout passes, handleGlobalLayout
 * compares the visible window height with the root view's height and rewrites the child's height.
 * The content view must be set before assistActivity is called, because the constructor reads
 * getChildAt(0).
 */
package com.dradenix.airnut.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * For full-screen or translucent windows, where adjustResize does not shrink the content when the
 * soft keyboard shows: sizes the content view to the visible part of the window on each layout.
 */
public class AndroidBug5497Workaround {

	private View childOfContent;
	/**
	 * Starts at 0, so the first layout pass always counts as a change and sets a height.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new WorkaroundLayoutListener(this));
		frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
	}

	/**
	 * When the visible height changed by more than a quarter of the screen, the keyboard came or
	 * went: the content takes the visible height, or the full height again.
	 */
	void handleGlobalLayout() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// Example: root height 1920 and visible height 1000 give a difference of 920, which is
		// above 480, so the height becomes 1000. A visible height of 1850 gives 70, so the height
		// goes back to 1920.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			childOfContent.requestLayout();
			// Only the visible height is remembered, so a pass with an unchanged visible height
			// skips the resize entirely.
			usableHeightPrevious = usableHeightNow;
		}
	}
}
