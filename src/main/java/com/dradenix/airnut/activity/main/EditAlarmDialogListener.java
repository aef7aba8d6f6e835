/*
 * Handles the confirm button of the time dialog for an existing alarm. It writes the picked time
 * into the shown alarm and into a fresh copy, saves the copy when the row is collapsed, and
 * redraws the row's time. In 24-hour mode the time shows as two formatted numbers. Otherwise the
 * AM/PM label is shown and hours above 12 lose 12.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.Alarm;

class EditAlarmDialogListener implements DialogInterface.OnClickListener {

	final AlarmListActivity activity;
	final TimePicker picker;
	final AlarmListActivity.AlarmViewHolder holder;
	final Alarm alarm;
	final int position;

	EditAlarmDialogListener(AlarmListActivity activity, TimePicker picker,
			AlarmListActivity.AlarmViewHolder holder, Alarm alarm, int position) {
		this.activity = activity;
		this.picker = picker;
		this.holder = holder;
		this.alarm = alarm;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		picker.clearFocus();
		// During an add, confirming a time flags the activity as editing and shows the hint text.
		if (activity.addingNew) {
			activity.editingNew = true;
			holder.hintText.setVisibility(View.VISIBLE);
		}
		int h = picker.getCurrentHour();
		int m = picker.getCurrentMinute();
		Alarm mAlarm = new Alarm();
		mAlarm.addNew = alarm.addNew;
		mAlarm.hour = h;
		alarm.hour = h;
		alarm.minute = m;
		mAlarm.minute = m;
		mAlarm.p = alarm.p;
		mAlarm.l = alarm.l;
		mAlarm.il = alarm.il;
		// Both objects get the same minute count: 18:05 gives 1085.
		mAlarm.t = h * 60 + m;
		alarm.t = h * 60 + m;
		// A collapsed row is saved at once, from the copy, not the list entry; an expanded row saves on collapse.
		if (holder.editLayout.getVisibility() == View.GONE) {
			activity.saveAlarmEdit(holder, mAlarm, position);
		}
		if (activity.timeFormat != null && activity.timeFormat.equals("24")) {
			String hour = activity.formatTime(h);
			String min = activity.formatTime(m);
			holder.timeText.setText(hour + ":" + min);
		} else {
			holder.ampmText.setVisibility(View.VISIBLE);
			String minText = activity.formatTime(m);
			// Trace: h 12 keeps 12 with the afternoon label, h 15 becomes 3, and h 0 stays 0 with
			// the morning label.
			if (h >= 12) {
				holder.ampmText.setText(activity.getString(R.string.afternoon_shortform));
				if (h > 12) {
					h = h - 12;
				}
				String hour = activity.formatTime(h);
				holder.timeText.setText(hour + ":" + minText);
			} else {
				holder.ampmText.setText(activity.getString(R.string.morning_shortform));
				String hour = activity.formatTime(h);
				holder.timeText.setText(hour + ":" + minText);
			}
		}
	}
}
