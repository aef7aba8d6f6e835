/*
 * Lists the alarms of one station, fetched with AlarmClockForGetRequest once the network is found
 * up, and uploads the whole alarms list with AlarmClockForSetRequest whenever saveAlarms runs.
 * AlarmAdapter draws each entry of the shared alarms list as a row showing time, repeat days and
 * two toggles, and it opens the edit panel of an entry flagged addNew. getView and showTimePicker
 * pass this activity, the row holder, the alarm and its position to separate listener classes.
 * saveAlarmEdit rebuilds one entry from the row's checkboxes and toggle before calling saveAlarms,
 * which sends every entry, so alarms must already hold the full intended list.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.AlarmClockForGetRequest;
import com.dradenix.airnut.net.AlarmClockForSetRequest;
import com.dradenix.airnut.net.data.Alarm;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.CustomTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlarmListActivity extends BaseFragmentActivity {
	/**
	 * Two decelerate curves; factor 0.7 slows the end of a motion less sharply than factor 1.0.
	 */
	Interpolator fastInterpolator;
	Interpolator slowInterpolator;
	LinearLayout containerLayout;
	private final String[] repeatLabels;
	private TextView titleView;
	/**
	 * Set by getView when it binds an entry flagged addNew, and cleared at the start of
	 * saveAlarms.
	 */
	boolean addingNew;
	boolean editingNew;
	final int itemHeight;
	final List<Alarm> alarms;
	AlarmAdapter adapter;
	private long stationId;
	private ListView listView;
	/**
	 * Raw value of the system time_12_24 setting. Only the exact string 24 selects 24-hour display
	 * in getView and in the edit picker, so null or any other value gives 12-hour.
	 */
	String timeFormat;
	private final String[] dayNames;
	final List<Alarm> pendingAlarms;

	public AlarmListActivity() {
		this.alarms = new ArrayList<Alarm>();
		this.pendingAlarms = new ArrayList<Alarm>();
		this.dayNames = Gl.getAppContext().getResources()
				.getStringArray(R.array.a_day_names);
		this.repeatLabels = Gl.getAppContext().getResources()
				.getStringArray(R.array.repeat_labels);
		this.addingNew = false;
		// Row height in pixels from 45 density-independent units, for example 90 at density 2.0.
		// The cast drops any fraction, so 45 × 1.33 = 59.85 becomes 59.
		this.itemHeight = (int) (45 * ResUtil.getDensity());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.local_alarms);
		EventManager.getInstance().track(EVENT_TAG.MORE_ALARM_ENTER);
		// A missing extra leaves the id at 0, which is still sent in both the get and set
		// requests.
		this.stationId = getIntent().getLongExtra("station-id", 0L);
		MojiLog.debug("AlarmListActivity", " mStationId = " + this.stationId);
		this.timeFormat = Settings.System.getString(this.getContentResolver(),
				"time_12_24");
		this.containerLayout = (LinearLayout) findViewById(R.id.alarm_title);
		this.listView = (ListView) findViewById(R.id.alarms);
		this.adapter = new AlarmAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.fastInterpolator = new DecelerateInterpolator(1.0f);
		this.slowInterpolator = new DecelerateInterpolator(0.7f);
		TextView btn = (TextView) findViewById(R.id.title_oper_text);
		btn.setVisibility(View.VISIBLE);
		btn.setText("添加");

		this.titleView = (TextView) findViewById(R.id.content_text);
		this.titleView.setText("闹钟列表");

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initAfterPermission() {
		// Without a network only a toast is shown and no fetch is made, so the list stays empty.
		if (Util.isNetworkAvailable(this)) {
			this.getMissingPermissions();
		} else {
			this.showToastRes(R.string.network_connection_fail);
		}
	}

	/**
	 * Shows the loading dialog, then issues AlarmClockForGetRequest for the account and station;
	 * AlarmListCallback receives this activity for the result.
	 */
	private void getMissingPermissions() {
		this.showLoadingDialog();
		final AlarmClockForGetRequest alarmClockForGetRequest = new AlarmClockForGetRequest(
				AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), this.stationId,
				new AlarmListCallback(this));
		alarmClockForGetRequest.doRequest();
	}

	/**
	 * Pads 0–9 with a leading zero, so 7 gives 07 and 0 gives 00. Values of 10 and above are
	 * returned as they are, so 45 gives 45.
	 */
	String formatTime(int time) {
		String timeValue;
		if (time < 10) {
			timeValue = "0" + time;
			if (time == 0) {
				timeValue = "00";
			}
		} else {
			timeValue = time + "";
		}
		return timeValue;
	}

	public void onTitleOper(View view) {
		// With five alarms a toast replaces the picker. Otherwise a new-alarm picker opens with a
		// null holder and alarm and position -1, which showTimePicker reads only on its edit
		// branch.
		if (this.alarms.size() == 5) {
			this.showToast("最多只能设置 5 个闹钟！");
		} else {
			this.showTimePicker(null, null, true, -1);
		}
	}

	/**
	 * The operation code travels only to AlarmOperationCallback, for example 3 from saveAlarmEdit;
	 * the request itself always carries the full alarms list.
	 */
	void saveAlarms(int operation) {
		this.addingNew = false;
		this.showLoadingDialog();
		final AlarmClockForSetRequest alarmClockForSetRequest = new AlarmClockForSetRequest(
				AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), this.stationId,
				new AlarmOperationCallback(this, operation));
		alarmClockForSetRequest.setAlarms(this.alarms);
		alarmClockForSetRequest.doRequest();

	}

	/**
	 * Reads the header height before the edit panel is made visible, so the pre-draw listener gets
	 * the height from before the layout change.
	 */
	void expandItem(final AlarmViewHolder viewHolder) {

		viewHolder.headerLayout.setBackgroundColor(Color.WHITE);
		int height = viewHolder.headerLayout.getHeight();
		viewHolder.editLayout.setVisibility(View.VISIBLE);

		// From API 11 on, the remaining row changes are left to a pre-draw listener that gets the
		// observer, the holder and the old height. Older systems hide the repeat label and set the
		// up arrow at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ViewTreeObserver treeObserver = listView
					.getViewTreeObserver();
			treeObserver
					.addOnPreDrawListener(new ExpandAnimPreDrawListener(this,
							treeObserver, viewHolder, height));
		} else {
			viewHolder.repeatText.setVisibility(View.GONE);
			viewHolder.expandIcon.setImageResource(R.drawable.arrow_up);
		}

	}

	/**
	 * Mirror of expandItem: the header height is read before the panel is hidden and the header
	 * gets the split_bg colour. Older systems restore the repeat label, hide the hint and show the
	 * down arrow at once.
	 */
	void collapseItem(final AlarmViewHolder viewHolder) {
		int height = viewHolder.headerLayout.getHeight();

		viewHolder.headerLayout.setBackgroundColor(ResUtil
				.getColor(R.color.split_bg));
		viewHolder.editLayout.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ViewTreeObserver treeObserver = listView
					.getViewTreeObserver();
			treeObserver
					.addOnPreDrawListener(new AlarmExpandPreDrawListener(this,
							treeObserver, viewHolder, height));

		} else {
			viewHolder.repeatText.setVisibility(View.VISIBLE);
			viewHolder.hintText.setVisibility(View.GONE);
			viewHolder.expandIcon.setImageResource(R.drawable.arrow_down);
		}

	}

	/**
	 * Builds a fresh Alarm instead of changing the shown one. t, hour, minute and p are copied, l
	 * comes from the seven checkboxes, and il is 1 only when extraToggle is checked. For example,
	 * with Sunday and Tuesday checked, slots 0 and 2 give l = 5; addNew is false, so the redrawn
	 * row opens collapsed.
	 */
	void saveAlarmEdit(AlarmViewHolder viewHolder, final Alarm alarm,
			final int position) {
		final Alarm newAlarm = new Alarm();
		newAlarm.addNew = false;
		newAlarm.t = alarm.t;
		newAlarm.hour = alarm.hour;
		newAlarm.minute = alarm.minute;
		newAlarm.p = alarm.p;

		// one bit per checked weekday, in checkbox order
		int loopDays = 0x0;
		for (int i = 0; i < viewHolder.dayChecks.length; ++i) {
			if (viewHolder.dayChecks[i].isChecked()) {
				loopDays |= 1 << i;
			}
		}

		newAlarm.l = loopDays;

		if (viewHolder.extraToggle.isChecked()) {
			newAlarm.il = 1;
		} else {
			newAlarm.il = 0;
		}

		// position must index alarms. The list is changed locally before the upload starts.
		alarms.set(position, newAlarm);
		saveAlarms(3);

	}

	/**
	 * Opens the time dialog in one of two modes. With addNew, the picker starts at the current
	 * time in 24-hour view and confirming goes to AddAlarmDialogListener. Otherwise it starts at
	 * the alarm's time, follows the system 12/24 setting, and confirming goes to
	 * EditAlarmDialogListener with the holder, alarm and position.
	 */
	final void showTimePicker(final AlarmViewHolder viewHolder,
			final Alarm alarm, final boolean addNew, final int position) {

		final LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = factory.inflate(
				R.layout.alarm_add_dialog_layout, null);
		// The layout's view must be a CustomTimePicker, or the cast throws ClassCastException.
		TimePicker timePicker = (CustomTimePicker) textEntryView
				.findViewById(R.id.alarm_timePicker);

		if (addNew) {
			long time = System.currentTimeMillis();

			// The current hour and minute come from formatting now with the patterns HH and mm in
			// the default time zone and parsing the digits back, so 09 parses to 9.
			String hour = "HH", minute = "mm";
			SimpleDateFormat sdf = new SimpleDateFormat(hour);
			int hh = Integer.parseInt(sdf.format(time));
			sdf = new SimpleDateFormat(minute);
			int mm = Integer.parseInt(sdf.format(time));
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(hh);
			timePicker.setCurrentMinute(mm);

			CustomDialog alertDialog = new CustomDialog.Builder(this)
					.setContentView(textEntryView)
					.setTitle(getString(R.string.alarm))
					.setPositiveButton(R.string.ok,
							new AddAlarmDialogListener(this, timePicker))
					.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} else {
			// t is split into hour and minute, so 450 gives hour 7 and minute 30. On a 12-hour
			// picker the hour is still passed in 0–23 form.
			final int hour = alarm.t / 60;
			final int beforeMinute = alarm.t % 60;
			if (this.timeFormat != null && timeFormat.equals("24")) {
				timePicker.setIs24HourView(true);
			} else {
				timePicker.setIs24HourView(false);
			}

			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(beforeMinute);
			CustomDialog alertDialog = new CustomDialog.Builder(this)
					.setContentView(textEntryView)
					.setTitle(getString(R.string.alarm))
					.setPositiveButton(R.string.ok,
							new EditAlarmDialogListener(this, timePicker,
									viewHolder, alarm, position))
					.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}

	}

	/**
	 * Caches one row's views so a recycled row is rebound without findViewById. The private
	 * constructor limits creation to the enclosing activity.
	 */
	static class AlarmViewHolder {
		TextView ampmText;
		TextView timeText;
		private ImageView arrowIcon;
		private ToggleButton enableToggle;
		LinearLayout contentLayout;
		LinearLayout editLayout;
		LinearLayout headerLayout;
		ImageView expandIcon;
		TextView repeatText;
		TextView hintText;
		private ToggleButton extraToggle;
		/**
		 * Index i stands for bit i of the alarm's l value. getView fills slot 0 with the Sunday
		 * box through slot 6 with the Saturday box.
		 */
		private final CheckBox[] dayChecks;

		private AlarmViewHolder() {
			this.dayChecks = new CheckBox[7];
		}
	}

	/**
	 * Reads the activity's alarms list directly, so changes to that list show once the adapter is
	 * refreshed. Item ids are plain positions.
	 */
	class AlarmAdapter extends BaseAdapter {
		final AlarmListActivity activity = AlarmListActivity.this;
		private final LayoutInflater inflater;

		public AlarmAdapter(final Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
		}

		@Override
		public int getCount() {
			return (AlarmListActivity.this.alarms != null) ? AlarmListActivity.this.alarms
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (AlarmListActivity.this.alarms != null) ? AlarmListActivity.this.alarms
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			AlarmViewHolder viewHolder;
			// A new row is inflated and its views are looked up once, then stored as the row's
			// tag. A recycled row reuses the tagged holder, so every state below must be reset on
			// each bind.
			if (convertView == null) {
				viewHolder = new AlarmViewHolder();
				convertView = this.inflater.inflate(R.layout.alarm_row,
						parent, false);
				viewHolder.ampmText = (TextView) convertView
						.findViewById(R.id.am_pm_text);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.time_text);
				viewHolder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.arrow_icon);
				viewHolder.enableToggle = (ToggleButton) convertView
						.findViewById(R.id.switch_button_wrapper);
				viewHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.content_layout);
				viewHolder.editLayout = (LinearLayout) convertView
						.findViewById(R.id.alarm_edit);
				viewHolder.headerLayout = (LinearLayout) convertView
						.findViewById(R.id.alarm_header);
				viewHolder.expandIcon = (ImageView) convertView
						.findViewById(R.id.expand_icon);
				viewHolder.repeatText = (TextView) convertView
						.findViewById(R.id.repeat_text);
				viewHolder.hintText = (TextView) convertView
						.findViewById(R.id.hint_text);
				viewHolder.extraToggle = (ToggleButton) convertView
						.findViewById(R.id.pulse_interval_switch);
				viewHolder.dayChecks[0] = (CheckBox) convertView
						.findViewById(R.id.sunday);
				viewHolder.dayChecks[1] = (CheckBox) convertView
						.findViewById(R.id.monday);
				viewHolder.dayChecks[2] = (CheckBox) convertView
						.findViewById(R.id.tuesday);
				viewHolder.dayChecks[3] = (CheckBox) convertView
						.findViewById(R.id.wednesday);
				viewHolder.dayChecks[4] = (CheckBox) convertView
						.findViewById(R.id.thursday);
				viewHolder.dayChecks[5] = (CheckBox) convertView
						.findViewById(R.id.friday);
				viewHolder.dayChecks[6] = (CheckBox) convertView
						.findViewById(R.id.saturday);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AlarmViewHolder) convertView.getTag();
			}
			final Alarm alarm = AlarmListActivity.this.alarms
					.get(position);
			// A recycled row still carries the listeners of the alarm it showed before: filling
			// it must reach none of them, or they save that alarm.
			viewHolder.enableToggle.setOnCheckedChangeListener(null);
			for (int j = 0; j < viewHolder.dayChecks.length; ++j) {
				viewHolder.dayChecks[j].setOnCheckedChangeListener(null);
			}

			// An il of 1 checks extraToggle and a p of 1 checks enableToggle; any other value
			// leaves them unchecked.
			if (alarm.il == 1) {
				viewHolder.extraToggle.setChecked(true);
			} else {
				viewHolder.extraToggle.setChecked(false);
			}

			if (alarm.p == 1) {
				viewHolder.enableToggle.setChecked(true);
			} else {
				viewHolder.enableToggle.setChecked(false);
			}

			// Hour and minute come from t. For example, 1290 gives 21 and 30, shown as 21:30 in
			// 24-hour mode or as 09:30 with the afternoon label otherwise.
			int hour = alarm.t / 60;
			int minute = alarm.t % 60;

			if (AlarmListActivity.this.timeFormat != null
					&& AlarmListActivity.this.timeFormat.equals("24")) {

				String hourTime = formatTime(hour);
				String minuteTime = formatTime(minute);

				viewHolder.timeText.setText(hourTime + ":" + minuteTime);
			} else {
				viewHolder.ampmText.setVisibility(View.VISIBLE);
				String minuteTime = formatTime(minute);
				// Hours from 12 get the afternoon label and hours above 12 lose 12, so 13:30 shows
				// as "01:30"; hours below 12 keep their value under the morning label.
				if (hour >= 12) {
					viewHolder.ampmText.setText(AlarmListActivity.this
							.getString(R.string.afternoon_shortform));
					if (hour > 12) {
						hour -= 12;
					}
					String hourTime = AlarmListActivity.this.formatTime(hour);
					viewHolder.timeText.setText(hourTime + ":" + minuteTime);
				} else {
					viewHolder.ampmText.setText(AlarmListActivity.this
							.getString(R.string.morning_shortform));
					String hourTime = AlarmListActivity.this.formatTime(hour);
					viewHolder.timeText.setText(hourTime + ":" + minuteTime);
				}

			}
			viewHolder.timeText.setOnClickListener(new AlarmTimeClickListener(
					this, viewHolder, alarm, position));

			// Days are read from the binary digits of l, most significant first, so the last
			// character is bit 0. The string has no leading zeros, so l = 96 gives 1100000 and l =
			// 5 gives 101.
			String binaryType = Integer.toBinaryString(alarm.l);

			// Four whole-pattern cases pick a shared label. 127 (all seven bits) gives
			// repeatLabels[2], 31 (bits 0–4) gives [0], 96 (bits 5 and 6) gives [1] and 0 gives
			// [3]; any other value lists day names.
			if (binaryType.equals("1111111")) {
				viewHolder.repeatText.setText(AlarmListActivity.this.repeatLabels[2]);
			} else if (binaryType.equals("11111")) {
				viewHolder.repeatText.setText(AlarmListActivity.this.repeatLabels[0]);
			} else if (binaryType.equals("1100000")) {
				viewHolder.repeatText.setText(AlarmListActivity.this.repeatLabels[1]);
			} else if (binaryType.equals("0000000")
					|| binaryType.equals("0")) {
				viewHolder.repeatText.setText(AlarmListActivity.this.repeatLabels[3]);
			} else {
				String repeatText = "";
				// Walks the digits from the last one, bit 0, upwards and appends the dayNames
				// entry of each set bit, skipping characters at string index 7 or more. For l = 5
				// (101) the text is dayNames[0] followed by dayNames[2], with no separator.
				for (int j = binaryType.length() - 1; j >= 0; --j) {
					if (j < 7) {
						char a = binaryType.charAt(j);
						String result = "" + a;
						if (result.equals("1")) {
							repeatText = repeatText
									+ AlarmListActivity.this.dayNames[binaryType
											.length() - 1 - j];
						}
					}
				}
				viewHolder.repeatText.setText(repeatText);
			}

			// All boxes are cleared first because a recycled row keeps the checks of the alarm it
			// showed before; the bit loop further down then sets only the bits of l.
			for (int j = 0; j < viewHolder.dayChecks.length; ++j) {
				viewHolder.dayChecks[j].setChecked(false);
			}

			// An entry flagged addNew opens with its edit panel showing and all seven days
			// checked, and it sets addingNew. The later bit loop only adds checks, so such an
			// entry shows every day checked whatever its l.
			if (alarm.addNew) {
				viewHolder.editLayout.setVisibility(View.VISIBLE);
				viewHolder.repeatText.setVisibility(View.GONE);
				editingNew = false;
				for (int j = 0; j < viewHolder.dayChecks.length; ++j) {
					viewHolder.dayChecks[j].setChecked(true);
				}
				addingNew = true;

				viewHolder.hintText.setVisibility(View.GONE);

			} else {
				viewHolder.editLayout.setVisibility(View.GONE);
				viewHolder.hintText.setVisibility(View.GONE);
				viewHolder.repeatText.setVisibility(View.VISIBLE);
				// Opacity is reset to full on each bind so that the repeat label of a recycled row
				// is visible.
				viewHolder.repeatText.setAlpha(1.0f);
			}

			viewHolder.contentLayout
					.setOnClickListener(new AlarmRowToggleListener(this,
							viewHolder, alarm, position));

			// Bit i of l checks dayChecks[i], the inverse of the packing in saveAlarmEdit. For
			// example, 1100000 checks slots 6 and 5.
			for (int j = 0; j < binaryType.length(); ++j) {

				if (("" + binaryType.charAt(j)).equals("1")) {
					viewHolder.dayChecks[binaryType.length() - 1 - j]
							.setChecked(true);
				}

			}
			// Listeners are attached after the setChecked calls above, so those calls do not
			// reach them.
			viewHolder.dayChecks[0]
					.setOnCheckedChangeListener(new AlarmSwitchOnCheckedListener(
							this, viewHolder));
			viewHolder.dayChecks[1]
					.setOnCheckedChangeListener(new AlarmDetailToggleListener(
							this, viewHolder));
			viewHolder.dayChecks[2]
					.setOnCheckedChangeListener(new AlarmExpandToggleListener(
							this, viewHolder));
			viewHolder.dayChecks[3]
					.setOnCheckedChangeListener(new AlarmRowCheckListener(
							this, viewHolder));
			viewHolder.dayChecks[4]
					.setOnCheckedChangeListener(new AlarmEnableCheckListener(
							this, viewHolder));
			viewHolder.dayChecks[5]
					.setOnCheckedChangeListener(new AlarmActiveCheckListener(
							this, viewHolder));
			viewHolder.dayChecks[6]
					.setOnCheckedChangeListener(new AlarmSwitchChangeListener(
							this, viewHolder));
			// The enable toggle gets its listener, with the position, only after its state was set
			// above while no listener was attached.
			viewHolder.enableToggle
					.setOnCheckedChangeListener(new AlarmSwitchListener(this,
							viewHolder, position));
			// The arrow icon's click listener is built with the adapter and the position only, not
			// the alarm.
			viewHolder.arrowIcon
					.setOnClickListener(new AlarmRemoveClickListener(this,
							position));
			return convertView;
		}
	}
}
