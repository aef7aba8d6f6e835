/*
 * Expands or collapses one alarm row in AlarmListActivity. On collapse it may save the edit and
 * clears the alarm's new mark. It reaches the activity through the adapter and keeps the row's
 * holder, alarm and position from when the listener was made.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.net.data.Alarm;

class AlarmRowToggleListener implements View.OnClickListener {
	final AlarmListActivity.AlarmAdapter parentHolder;
	final AlarmListActivity.AlarmViewHolder itemHolder;
	final Alarm alarm;
	final int position;

	AlarmRowToggleListener(
			AlarmListActivity.AlarmAdapter parentHolder,
			AlarmListActivity.AlarmViewHolder itemHolder,
			Alarm al, int position) {
		this.parentHolder = parentHolder;
		this.itemHolder = itemHolder;
		this.alarm = al;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// editLayout visibility is the expanded state, and addingNew mirrors it for the
		// check-change listeners.
		if (itemHolder.editLayout.getVisibility() == View.GONE) {
			parentHolder.activity
					.expandItem(itemHolder);
			parentHolder.activity.addingNew = true;
		} else {
			parentHolder.activity
					.collapseItem(itemHolder);
			parentHolder.activity.addingNew = false;
			// Saves only if a toggle set editingNew while the row was expanded; this method never
			// clears that flag.
			if (parentHolder.activity.editingNew) {
				parentHolder.activity.saveAlarmEdit(itemHolder, alarm,
						position);
			}
			// After the first collapse the alarm no longer carries the new mark, whether or not it
			// was saved.
			if (alarm.addNew) {
				alarm.addNew = false;
			}
		}
	}
}
