/*
 * Handles the confirm button of the new-alarm time dialog: it builds an alarm from the picker's
 * time, appends it to the activity's alarm list and asks the activity to save the list.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.dradenix.airnut.net.data.Alarm;

class AddAlarmDialogListener implements DialogInterface.OnClickListener {

	final AlarmListActivity activity;
	final TimePicker picker;

	AddAlarmDialogListener(AlarmListActivity activity, TimePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing focus first makes the picker commit any value still being typed before the hour
		// and minute are read.
		picker.clearFocus();
		activity.editingNew = false;
		int hour = picker.getCurrentHour();
		int minute = picker.getCurrentMinute();
		Alarm alarm = new Alarm();
		alarm.hour = hour;
		alarm.minute = minute;
		// t holds the time as a minute count: 7:30 gives 7*60+30 = 450.
		alarm.t = hour * 60 + minute;
		alarm.p = 1;
		alarm.addNew = true;
		alarm.l = 127;
		alarm.il = 1;
		activity.alarms.add(alarm);
		activity.saveAlarms(1);
	}
}
