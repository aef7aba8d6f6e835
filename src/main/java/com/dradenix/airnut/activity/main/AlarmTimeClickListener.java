/*
 * Opens the activity's time picker for the row's alarm, reaching the activity through the adapter.
 * If a row moves after binding, the listener keeps the old position until the row is bound again.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.net.data.Alarm;

/**
 * The position is captured when the row is bound. The third argument to showTimePicker is always
 * false.
 */
class AlarmTimeClickListener implements View.OnClickListener {

	final AlarmListActivity.AlarmAdapter adapter;
	final AlarmListActivity.AlarmViewHolder holder;
	final Alarm alarm;
	final int position;

	AlarmTimeClickListener(AlarmListActivity.AlarmAdapter adapter, AlarmListActivity.AlarmViewHolder holder,
			Alarm alarm, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.alarm = alarm;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showTimePicker(holder, alarm, false, position);
	}
}
