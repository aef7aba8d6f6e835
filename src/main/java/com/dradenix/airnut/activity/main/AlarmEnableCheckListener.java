/*
 * Marks an in-progress new alarm as edited whenever its compound button flips, provided the row's
 * repeatText is GONE, by setting the activity's editingNew flag and revealing hintText.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

class AlarmEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;

	AlarmEnableCheckListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both directions of the toggle take this path, since isChecked is unused.
		if (parentHolder.activity.addingNew
				&& itemHolder.repeatText.getVisibility() == View.GONE) {
			parentHolder.activity.editingNew = true;
			itemHolder.hintText.setVisibility(View.VISIBLE);
		}
	}
}
