/*
 * Shows a station's daytime and night-time check intervals and opens
 * CheckTimeSettingSecondActivity to change either one. When the network is available, initData
 * asks the server for the current settings through CheckTimeForGetRequest and CheckTimeCallback.
 * Each row tap launches the second screen with both current indexes and a night flag, using
 * request code 100 for day and 200 for night. A result code of 50 carries a display label and a
 * seconds string, and parseIntervalIndex turns the seconds string back into an index. The
 * package-visible fields and callParseIntervalIndex let the package's callback classes use the
 * same state and parser.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.CheckTimeForGetRequest;
import com.dradenix.airnut.util.Util;

public class CheckTimeSettingFirstActivity extends BaseFragmentActivity
		implements OnClickListener {

	/**
	 * Defaults to 0 when the intent carries no station id.
	 */
	private long stationId;
	private TextView titleView;
	private RelativeLayout firstRow;
	private RelativeLayout nightRow;
	TextView dayValueText;
	TextView nightValueText;
	/**
	 * Display labels; dayIndex and nightIndex are positions in this array.
	 */
	String[] intervalOptions;
	int dayIndex;
	int nightIndex;
	String dayInterval;
	String nightInterval;

	// Lets the callback classes of this package reach the private parser.
	static int callParseIntervalIndex(CheckTimeSettingFirstActivity activity,
			String interval) {
		return activity.parseIntervalIndex(interval);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_check_time_first);
		this.stationId = getIntent().getLongExtra("station-id", 0);
		intervalOptions = Gl.getAppContext().getResources()
				.getStringArray(R.array.check_time_options);
		// Both intervals start at the first option until a server reply or a result changes them.
		dayInterval = intervalOptions[0];
		dayIndex = 0;
		nightInterval = intervalOptions[0];
		nightIndex = 0;

		firstRow = (RelativeLayout) this.findViewById(R.id.day_check_time_row);
		nightRow = (RelativeLayout) this
				.findViewById(R.id.night_check_time_row);
		dayValueText = (TextView) this.findViewById(R.id.day_interval_value);
		nightValueText = (TextView) this
				.findViewById(R.id.night_interval_value);

		firstRow.setOnClickListener(this);
		nightRow.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_tv);
		
		// Despite its name, getMissingPermissions loads the current intervals, and it is called
		// only when the network is available.
		if(Util.isNetworkAvailable(this)){
			getMissingPermissions();
		}else{
			showToastRes(R.string.network_disabled);
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initAfterPermission() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setText("检测间隔设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_check_time_row:
			Intent intent = new Intent(getApplicationContext(),
					CheckTimeSettingSecondActivity.class);
			intent.putExtra("station-id", stationId);
			// Both indexes are passed on so the second screen can resend the interval it is not
			// changing.
			intent.putExtra("CheckTimeIndex", dayIndex);
			intent.putExtra("NightCheckTimeIndex", nightIndex);
			intent.putExtra("isNightCheck", false);
			startActivityForResult(intent, 100);
			break;

		case R.id.night_check_time_row:
			Intent intentNight = new Intent(getApplicationContext(),
					CheckTimeSettingSecondActivity.class);
			intentNight.putExtra("station-id", stationId);
			intentNight.putExtra("CheckTimeIndex", dayIndex);
			intentNight.putExtra("NightCheckTimeIndex",
					nightIndex);
			intentNight.putExtra("isNightCheck", true);
			startActivityForResult(intentNight,
					200);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Assumes a result with code 50 always has extras; the label is shown as received.
		if (50 == resultCode
				&& requestCode == 100) {
			String daytimeCheckInterval = data.getExtras().getString(
					"CheckTimeResp");

			String temp = data.getExtras().getString(
					"CheckTimeSecond");
			dayIndex = parseIntervalIndex(temp);
			dayValueText.setText(daytimeCheckInterval);
		}

		if (50 == resultCode
				&& requestCode == 200) {
			String nightCheckInterval = data.getExtras().getString(
					"NightCheckTime");

			String temp = data.getExtras().getString(
					"NightCheckTimeSecond");

			nightIndex = parseIntervalIndex(temp);
			nightValueText.setText(nightCheckInterval);
		}
	}

	/**
	 * Maps a seconds string to an option position; for example, "1800" gives 2. Any unlisted
	 * value, including "0", gives 6. The interval must be non-null, since equals is called on it.
	 */
	private int parseIntervalIndex(final String interval) {
		int index;
		if (interval.equals("300")) {
			index = 0;
		} else if (interval.equals("900")) {
			index = 1;
		} else if (interval.equals("1800")) {
			index = 2;
		} else if (interval.equals("3600")) {
			index = 3;
		} else if (interval.equals("7200")) {
			index = 4;
		} else if (interval.equals("10800")) {
			index = 5;
		} else {
			index = 6;
		}
		return index;
	}

	private void getMissingPermissions() {
		// The loading dialog is shown before the request is sent.
		showLoadingDialog();
		CheckTimeForGetRequest request = new CheckTimeForGetRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				this.stationId, new CheckTimeCallback(this));
		request.doRequest();
	}

}
