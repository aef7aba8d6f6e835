/*
 * Reacts to an alarm row's switch by replacing the list entry at the row's position with a copy
 * whose p mirrors the switch: 1 when checked, 0 otherwise. The copy carries over the old entry's
 * other assigned fields. While a new alarm is being added and the repeat text is hidden, it also
 * marks the activity as editing and shows the hint text.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.CompoundButton;

import com.dradenix.airnut.net.data.Alarm;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final AlarmListActivity.AlarmAdapter adapter;
	final AlarmListActivity.AlarmViewHolder holder;
	final int position;

	AlarmSwitchListener(AlarmListActivity.AlarmAdapter adapter, AlarmListActivity.AlarmViewHolder holder,
			int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (adapter.activity.addingNew
				&& holder.repeatText.getVisibility() == View.GONE) {
			adapter.activity.editingNew = true;
			holder.hintText.setVisibility(View.VISIBLE);
		}
		// The slot is replaced through set() with a fresh object. Any Alarm field not copied below
		// keeps its default in the new object.
		Alarm alarm = new Alarm();
		// The captured position must still index the list, or get() throws.
		alarm.addNew = adapter.activity.alarms.get(position).addNew;
		alarm.l = adapter.activity.alarms.get(position).l;
		alarm.t = adapter.activity.alarms.get(position).t;
		alarm.il = adapter.activity.alarms.get(position).il;
		alarm.hour = adapter.activity.alarms.get(position).hour;
		alarm.minute = adapter.activity.alarms.get(position).minute;
		if (isChecked) {
			alarm.p = 1;
		} else {
			alarm.p = 0;
		}
		adapter.activity.alarms.set(position, alarm);
		// A collapsed row is saved at once; an expanded row saves on collapse.
		if (holder.editLayout.getVisibility() == View.GONE) {
			adapter.activity.saveAlarmEdit(holder, alarm, position);
		}
	}
}
