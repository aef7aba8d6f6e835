/*
 * Reacts to a check change in an alarm row: while the activity is adding a new alarm whose
 * repeatText is GONE, it sets the activity's editingNew flag and shows the row's hintText.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

class AlarmActiveCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;

	AlarmActiveCheckListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is ignored, so unchecking counts as an edit too.
		if (parentHolder.activity.addingNew
				&& itemHolder.repeatText.getVisibility() == View.GONE) {
			parentHolder.activity.editingNew = true;
			itemHolder.hintText.setVisibility(View.VISIBLE);
		}
	}
}
