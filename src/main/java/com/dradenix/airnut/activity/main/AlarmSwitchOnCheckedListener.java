package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Marks a new alarm as edited when this switch changes, so AlarmRowToggleListener saves it when
 * the row collapses.
 */
class AlarmSwitchOnCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;

	AlarmSwitchOnCheckedListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignored unless a row was expanded by a click and its repeat text is hidden.
		if (parentHolder.activity.addingNew
				&& itemHolder.repeatText.getVisibility() == View.GONE) {
			parentHolder.activity.editingNew = true;
			itemHolder.hintText.setVisibility(View.VISIBLE);
		}
	}
}
