/*
 * Sets the activity's editingNew flag and shows the row's hintText when the watched button changes
 * during new-alarm entry with repeatText GONE; the new checked value plays no part.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

class AlarmSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;

	AlarmSwitchChangeListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag stays true afterwards; this listener never clears it.
		if (parentHolder.activity.addingNew
				&& itemHolder.repeatText.getVisibility() == View.GONE) {
			parentHolder.activity.editingNew = true;
			itemHolder.hintText.setVisibility(View.VISIBLE);
		}
	}
}
