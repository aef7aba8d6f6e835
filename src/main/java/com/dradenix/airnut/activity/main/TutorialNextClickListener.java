/*
 * On a click on the next control, asks the tutorial activity, reached through the pager adapter,
 * for its missing permissions.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class TutorialNextClickListener implements View.OnClickListener {

	final TutorialActivity.TutorialPagerAdapter owner;

	TutorialNextClickListener(TutorialActivity.TutorialPagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.getMissingPermissions();
	}
}
