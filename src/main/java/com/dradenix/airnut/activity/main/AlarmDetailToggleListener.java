/*
 * Watches a compound button in an alarm row and, under one condition on the activity and the row,
 * sets editingNew and reveals hintText.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Records that a new alarm was edited, so collapsing its row through AlarmRowToggleListener saves
 * it.
 */
class AlarmDetailToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;

	AlarmDetailToggleListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only while addingNew is true and repeatText is GONE; the checked value is never
		// read, and editingNew is never reset here.
		if (parentHolder.activity.addingNew
				&& itemHolder.repeatText.getVisibility() == View.GONE) {
			parentHolder.activity.editingNew = true;
			itemHolder.hintText.setVisibility(View.VISIBLE);
		}
	}
}
