/*
 * Screen for choosing how a station detects: automatic, or a change mode with its own time
 * setting. initViews finds the rows, and initPresenter binds them to this click handler.
 * initAfterPermission reads the station id and sets icons and colors from
 * NutUtils.isDeviceOnChangeMode on the current station. Choosing automatic sends a
 * CheckTimeForSetRequest with a DetectModeCallback built on this activity, while choosing manual
 * only changes icons and colors.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.CheckTimeForSetRequest;

public class SelectDetectModeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout autoModeRow;
	private RelativeLayout manualModeRow;
	private RelativeLayout timeSettingRow;

	private TextView titleText;

	private TextView autoModeText;
	private TextView manualModeText;
	private TextView timeSettingText;

	private ImageView autoModeCheck;
	private ImageView manualModeCheck;

	private long stationId;

	private boolean autoDetectEnabled;
	/**
	 * Set true only in initAfterPermission when the station is in change mode, and never reset
	 * here; it decides which rows respond to taps.
	 */
	private boolean changeModeActive;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_select_detect_mode);
	}

	@Override
	protected void initViews() {

		autoModeRow = (RelativeLayout) findViewById(R.id.auto_mode_row);
		manualModeRow = (RelativeLayout) findViewById(R.id.manual_mode_row);
		timeSettingRow = (RelativeLayout) findViewById(R.id.time_setting_row);

		titleText = (TextView) findViewById(R.id.title_text);

		autoModeText = (TextView) findViewById(R.id.auto_mode_text);
		manualModeText = (TextView) findViewById(R.id.manual_mode_text);
		timeSettingText = (TextView) findViewById(R.id.time_setting_text);
		autoModeCheck = (ImageView) findViewById(R.id.auto_mode_check);
		manualModeCheck = (ImageView) findViewById(R.id.manual_mode_check);

	}

	@Override
	protected void initPresenter() {
		// Relies on initViews having already run, since the rows bound here are found there.
		autoModeRow.setOnClickListener(this);
		manualModeRow.setOnClickListener(this);
		timeSettingRow.setOnClickListener(this);
	}

	@Override
	protected void initAfterPermission() {
		stationId = getIntent().getLongExtra("station-id", 0);

		autoDetectEnabled = true;
		// Outside change mode, automatic is checked and the manual and time-setting texts are
		// dimmed. In change mode, manual is checked, the time-setting text is bright and the
		// automatic text is dimmed.
		if (!NutUtils.isDeviceOnChangeMode(NutCtrl.getInstance().getCurStation())) {
			updateTextColor(timeSettingText, false);
			updateTextColor(manualModeText, false);
			manualModeCheck.setVisibility(View.GONE);
			autoModeCheck.setVisibility(View.VISIBLE);
		} else {
			changeModeActive = true;
			updateTextColor(timeSettingText, true);
			manualModeCheck.setVisibility(View.VISIBLE);
			autoModeCheck.setVisibility(View.GONE);
			updateTextColor(autoModeText, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		titleText.setText(R.string.detect_mode_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_mode_row:
			// Acts only outside change mode, where automatic is the shown mode: it resends the
			// automatic setting and redraws the automatic state.
			if (!changeModeActive) {
				autoDetectEnabled = true;
				getMissingPermissions();
				updateModeIcons(false);
				updateTextColor(timeSettingText, false);
			}
			break;
		case R.id.manual_mode_row:
			// Manual and time setting respond only in change mode; outside it these taps do
			// nothing.
			if (changeModeActive) {
				autoDetectEnabled = false;
				updateModeIcons(true);
				updateTextColor(timeSettingText, true);
			}
			break;
		case R.id.time_setting_row:
			if (changeModeActive) {
				Intent intent = new Intent(getApplicationContext(), CheckTimeSettingFirstActivity.class);
				intent.putExtra("station-id", stationId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one check icon is visible: true shows the manual check and false the automatic one.
	 */
	private void updateModeIcons(boolean manualClick) {
		if (manualClick) { // modify to manual mode
			manualModeCheck.setVisibility(View.VISIBLE);
			autoModeCheck.setVisibility(View.GONE);
		} else { // modify to auto mode
			manualModeCheck.setVisibility(View.GONE);
			autoModeCheck.setVisibility(View.VISIBLE);
		}
	}

	private void updateTextColor(TextView setting, boolean selected) {
		if (selected) {
			setting.setTextColor(getResources().getColor(R.color.detect_mode_enabled_text));
		} else {
			setting.setTextColor(getResources().getColor(R.color.detect_mode_disabled_text));
		}
	}

	/**
	 * Shows the loading dialog, then sends the request with fixed string arguments and a
	 * DetectModeCallback on this activity.
	 */
	private void getMissingPermissions() {

		showLoadingDialog();

		new CheckTimeForSetRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId,
				"3600", "7200", "82800",
				"28800", new DetectModeCallback(this)).doRequest();
	}
}
