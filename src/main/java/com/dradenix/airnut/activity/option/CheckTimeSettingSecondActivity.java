/*
 * Lists the check-interval choices for either the daytime or the night-time setting, and saves a
 * pick to the server. The intent supplies the station id, both current indexes and the night flag.
 * The current choice is marked in the list through CheckTimeSettingListAdapter, and taps go to
 * CheckTimeItemClickListener. submitCheckTimeInterval, reachable from the package through
 * callSubmitCheckTimeInterval, pairs the new value with the unchanged other interval and sends a
 * CheckTimeForSetRequest.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.CheckTimeForSetRequest;

public class CheckTimeSettingSecondActivity extends BaseFragmentActivity {

	private TextView titleView;
	ListView optionList;
	String[] options;
	String[] optionValues;
	String selectedOption;
	long stationId;
	private int dayIndex;
	private int nightIndex;
	boolean nightMode;

	// Lets the listener classes of this package reach the private submit method.
	static void callSubmitCheckTimeInterval(
			CheckTimeSettingSecondActivity activity, String value, int position) {
		activity.submitCheckTimeInterval(value, position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_check_time_second);
		options = Gl.getAppContext().getResources()
				.getStringArray(R.array.check_time_options);
		// Parallel to options by position: options[i] is the label for optionValues[i] seconds.
		// This relies on the label array lining up entry for entry.
		optionValues = new String[] { "300", "900", "1800", "3600", "7200",
				"10800", "0" };
		selectedOption = options[0];
		
		Intent intent = getIntent();
		stationId = intent.getLongExtra("station-id", 0);
		dayIndex = intent.getIntExtra("CheckTimeIndex", 0);
		nightIndex = intent.getIntExtra("NightCheckTimeIndex", 0);
		nightMode = intent.getBooleanExtra("isNightCheck", false);

		titleView = (TextView) findViewById(R.id.title_tv);
		
		if (nightMode) {
			titleView.setText("夜间检测间隔设置");
			// The index from the intent is used directly, so it must be a valid position in
			// options.
			selectedOption = options[nightIndex];
		} else {
			titleView.setText("白天检测间隔设置");
			selectedOption = options[dayIndex];
		}
		
		optionList = (ListView) findViewById(R.id.option_list);
		CheckTimeSettingListAdapter adapter = new CheckTimeSettingListAdapter(
				this.getApplicationContext(), selectedOption, options);
		optionList.setDividerHeight(0);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(new CheckTimeItemClickListener(this));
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

	
	private void submitCheckTimeInterval(final String value, final int position) {
		final String daytimeReport;
		final String nightTimereport;

		// Only the edited side takes the new value, and the other side is resent from
		// optionValues. For example, in night mode with dayIndex 2 and value "3600", day is sent
		// as "1800" and night as "3600".
		if (nightMode) {
			daytimeReport = optionValues[dayIndex];
			nightTimereport = value;

		} else {
			nightTimereport = optionValues[nightIndex];
			daytimeReport = value;
		}

		showLoadingDialog();

		// The tapped position and value are handed to CheckTimeSaveCallback.
		CheckTimeForSetRequest request = new CheckTimeForSetRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				this.stationId, daytimeReport, nightTimereport,
				"82800", "28800",
				new CheckTimeSaveCallback(this, position, value));
		request.doRequest();
	}

}
