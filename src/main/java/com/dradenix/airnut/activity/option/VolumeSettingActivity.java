/*
 * Volume screen for one station, with a seek bar starting at the stored volume, a test-voice row
 * and a save button. Test sends a TestVoiceRequest with the current volume, handled by
 * VolumeSettingCallback. Save sends a VolumeSettingsRequest handled by VolumeSaveCallback. Both
 * check the network first and show the loading dialog.
 */
package com.dradenix.airnut.activity.option;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.TestVoiceRequest;
import com.dradenix.airnut.net.VolumeSettingsRequest;
import com.dradenix.airnut.util.Util;

public class VolumeSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView backButton;
	private TextView saveButton;
	private SeekBar volumeSeekBar;
	private RelativeLayout testVoiceRow;

	private TextView titleText;
	/**
	 * Value sent by both requests; 50 unless Gl holds a stored value for the station. It is
	 * package-private, so classes in this package can read it.
	 */
	int volume = 50;
	long stationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_volume_setting);

		stationId = getIntent().getLongExtra("station-id", 0);

		String volumnStr = Gl.getVolume(stationId + "");
		if (!TextUtils.isEmpty(volumnStr)) {
			volume = Integer.parseInt(volumnStr);
		}
		titleText = (TextView) findViewById(R.id.title_text);

		backButton = (TextView) findViewById(R.id.top_bg_btn);
		backButton.setOnClickListener(this);

		saveButton = (TextView) findViewById(R.id.top_rig_btn);

		saveButton.setText("保存");
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);

		testVoiceRow = (RelativeLayout) findViewById(R.id.test_voice_row);
		testVoiceRow.setOnClickListener(this);
		volumeSeekBar = (SeekBar) findViewById(R.id.volume_setting_seekbar);
		// The progress is set before VolumeSeekListener is attached, so this initial value does
		// not reach the listener.
		volumeSeekBar.setProgress(volume);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));


	}

	@Override
	protected void initViews() {
		//ignore
	}

	@Override
	protected void initPresenter() {
		//ignore
	}

	@Override
	protected void initAfterPermission() {
		//ignore
	}

	@Override
	protected void onResume() {
		super.onResume();

		titleText.setText("音量设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bg_btn:
			finish();
			break;
		// Save and test both send the volume as a string with the current session, for example 50
		// becomes "50".
		case R.id.top_rig_btn:
			if (Util.isNetworkAvailable(this)) {
				applyStatusBar();
			} else {
				showToastRes(R.string.network_connection_fail);
			}
			break;
		case R.id.test_voice_row:
			if (Util.isNetworkAvailable(this)) {
				getMissingPermissions();
			} else {
				showToastRes(R.string.network_connection_fail);
			}
			break;
		default:
			break;
		}
	}

	public void getMissingPermissions() {
		showLoadingDialog();
		new TestVoiceRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, volume + "",
				new VolumeSettingCallback(this)).doRequest();
	}

	public void applyStatusBar() {
		showLoadingDialog();
		new VolumeSettingsRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, volume + "",
				new VolumeSaveCallback(this)).doRequest();
	}
}
