/*
 * Forwards each global layout callback from a view tree observer to handleGlobalLayout on the
 * AndroidBug5497Workaround instance it holds.
 */
package com.dradenix.airnut.util;

import android.view.ViewTreeObserver;

class WorkaroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final AndroidBug5497Workaround workaround;

	WorkaroundLayoutListener(AndroidBug5497Workaround workaround)
	{
		this.workaround = workaround;
	}

	@Override
	public void onGlobalLayout()
	{
		workaround.handleGlobalLayout();
	}
}
