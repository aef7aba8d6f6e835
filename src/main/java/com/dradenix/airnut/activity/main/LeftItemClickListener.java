/*
 * Click listener for one row of LeftExpandableAdapter. It forwards the row's position, captured
 * when the listener was built, to the adapter's group-click callback.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class LeftItemClickListener implements View.OnClickListener {
	final LeftExpandableAdapter adapter;
	final int position;

	LeftItemClickListener(LeftExpandableAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.onGroupClick(position);
	}
}
