/*
 * Swaps the stored view's background while it is pressed: one drawable on touch down, the other on
 * touch up. Other actions, such as cancel, leave the background as it is.
 */
package com.dradenix.airnut.activity.main;

import android.view.MotionEvent;
import android.view.View;

import com.dradenix.airnut.R;

class TutorialTouchListener implements View.OnTouchListener {

	final TutorialActivity.TutorialPagerAdapter owner;
	final View view;

	TutorialTouchListener(TutorialActivity.TutorialPagerAdapter owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.drawable.tutorial_next_open);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundResource(R.drawable.tutorial_next_row);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}
}
