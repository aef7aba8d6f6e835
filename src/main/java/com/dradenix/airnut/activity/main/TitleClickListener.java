/*
 * Forwards a click on a group title to the adapter's listener as a group click at the position
 * captured at creation.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

	final TitleExpandableAdapter adapter;
	final int position;

	TitleClickListener(TitleExpandableAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onGroupClick(position);
	}
}
