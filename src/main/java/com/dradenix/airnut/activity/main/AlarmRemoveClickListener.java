/*
 * Deletes the alarm at the position captured when the listener was made, then asks the activity to
 * save.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class AlarmRemoveClickListener implements View.OnClickListener {

	final AlarmListActivity.AlarmAdapter adapter;
	final int position;

	AlarmRemoveClickListener(AlarmListActivity.AlarmAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// When the list is null or shorter than the captured position, nothing is removed, but the
		// save still runs.
		if (adapter.activity.alarms != null
				&& adapter.activity.alarms.size() > position) {
			adapter.activity.alarms.remove(position);
		}
		adapter.activity.saveAlarms(0);
	}
}
