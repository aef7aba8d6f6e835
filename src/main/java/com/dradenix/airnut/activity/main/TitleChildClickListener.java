/*
 * Forwards a click on a child row to the adapter's listener, passing the group and child positions
 * captured at creation and false as the third argument.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class TitleChildClickListener implements View.OnClickListener {

	final TitleExpandableAdapter adapter;
	final int groupPosition;
	final int childPosition;

	TitleChildClickListener(TitleExpandableAdapter adapter, int groupPosition,
			int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onChildClick(groupPosition, childPosition, false);
	}
}
