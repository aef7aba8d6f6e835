/*
 * Station management screen for one device. It loads the station's settings from the server, shows
 * the name, location, MAC and MCU version, and routes taps to the rename, location, volume,
 * detect-mode and replacement screens. initAfterPermission registers on EventBus, resolves the
 * station id, binds the views and, when online, calls getMissingPermissions, which sends a
 * StationSettingRequest with a StationSettingCallback built on this activity. applyStationSetting
 * fills the views from a StationSetting. Package-private fields are shared with the callbacks and
 * listeners in this package, and skipNextUpdate ties an address change to the UPDATE_UI event.
 */
package com.dradenix.airnut.activity.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.ModifyStationNameRequest;
import com.dradenix.airnut.net.SetIsDetailLocationRequest;
import com.dradenix.airnut.net.StationSettingRequest;
import com.dradenix.airnut.net.entity.StationSetting;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNutName;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNutNameAndX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleText;


	/**
	 * Comes from the "station-id" extra (0 when absent) and is replaced by NutConst.selectNodeId
	 * when that is positive; every request and launched screen uses it.
	 */
	long stationId;
	FilterEmojiEditTextForNutName nameEdit;

	TextView nameHintText;
	ToggleButton detailToggle;
	private TextView macText;
	private RelativeLayout locationRow;
	TextView locationText;
	private RelativeLayout volumeRow;
	private TextView volumeText;
	private TextView secondMcuVersionText, mcuVersionText;
	private TextView detectModeText;
	private TextView addressLabel;
	private TextView detailLabel;

	private TextView replaceNutText;
	private RelativeLayout replaceNutRow;
	StationSetting stationSetting;
	private RelativeLayout detectModeRow;
	private RelativeLayout detailRow;
	private LinearLayout deviceInfoLayout;
	private static int replaceMode = 0;
	private InputMethodManager inputMethodManager;
	/**
	 * When true, an UPDATE_UI event reloads the settings. onActivityResult sets it false just
	 * before posting UPDATE_UI itself, so that one event is skipped and the flag returns to true.
	 */
	boolean skipNextUpdate = true;
    private String locationValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_manage);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeEvent(ChangeEvent changeEvent) {
		if (skipNextUpdate) {
			if (ChangeEvent.EventMessage.UPDATE_UI.equals(changeEvent.getMessage())) {
				if (Util.isNetworkAvailable(this)) {
					getMissingPermissions();
				} else {
					showToastRes(R.string.network_connection_fail);
				}
			}
		} else {
			skipNextUpdate = true;
		}

		// Checked separately from skipNextUpdate, so a finish request closes the screen in both
		// branches.
		if (ChangeEvent.EventMessage.FINISH_MANAGE_MORE_ACTIVITY.equals(changeEvent.getMessage())) {
			finish();
		}
    }

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		titleText.setText(R.string.station_manage_title);
	}

	@Override
	protected void initViews() {
		nameEdit = (FilterEmojiEditTextForNutName) findViewById(R.id.nut_name_edit);
		nameEdit.addEmojiFilter();
		nameEdit.setFocusable(false);
		nameHintText = (TextView) findViewById(R.id.edit_hint);

		detailToggle = (ToggleButton) findViewById(R.id.detail_position_tbtn);
		macText = (TextView) findViewById(R.id.mac_text);
		locationRow = (RelativeLayout) findViewById(R.id.location_row);
		locationText = (TextView) findViewById(R.id.location_text);
		volumeRow = (RelativeLayout) findViewById(R.id.volume_setting_row);
		volumeText = (TextView) findViewById(R.id.nut_volume_text);

		secondMcuVersionText = (TextView) findViewById(R.id.second_mcu_version_text);
		mcuVersionText = (TextView) findViewById(R.id.mcu_version_text);
		detectModeRow = (RelativeLayout) findViewById(R.id.detect_mode_row);
		detectModeText = (TextView) findViewById(R.id.nut_detect_mode_text);
		addressLabel = (TextView) findViewById(R.id.manage_address);
		detailLabel = (TextView) findViewById(R.id.manage_address_detail);
		detailRow = (RelativeLayout) findViewById(R.id.detail_position_row);
		replaceNutText = (TextView) findViewById(R.id.replace_nut_title);
		replaceNutRow = (RelativeLayout) findViewById(R.id.replace_nut_row);
		deviceInfoLayout = (LinearLayout) findViewById(R.id.device_info_layout);
		nameEdit.setOnFocusChangeListener(new ManageFocusListener(this));

		locationRow.setOnClickListener(this);

		detailToggle.setOnClickListener(this);
		detectModeRow.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		volumeRow.setOnClickListener(this);
		replaceNutRow.setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initAfterPermission() {
		EventBus.getDefault().register(this);

		EventManager.getInstance().track(EVENT_TAG.MANAGE_ENTER);

		// The extra is read before the selectNodeId check below, so a positive
		// NutConst.selectNodeId always wins over it.
		stationId = getIntent().getLongExtra("station-id", 0);

		titleText = (TextView) findViewById(R.id.title_text);
		initViews();

		if (NutConst.selectNodeId > 0) {
			stationId = NutConst.selectNodeId;
		}

		// Online, the settings load starts at once; offline, the name field becomes editable by
		// touch and a toast reports the failure.
		if (Util.isNetworkAvailable(this)) {
			getMissingPermissions();
		} else {
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);
			showToastRes(R.string.network_connection_fail);
		}

		// A positive selectNodeId or a sport or fun device hides the volume, detect-mode,
		// replacement and address rows. The device info block is hidden only for selectNodeId and
		// sport devices, so a fun device keeps it.
		if (NutConst.selectNodeId > 0 || NutUtils.isSportOrFunDevice(stationId)) {
			if (NutConst.selectNodeId > 0 || NutUtils.isSportDevice(stationId)) {
				deviceInfoLayout.setVisibility(View.GONE);
			}
			volumeRow.setVisibility(View.GONE);
			volumeText.setVisibility(View.GONE);
			detectModeRow.setVisibility(View.GONE);
			detectModeText.setVisibility(View.GONE);
			replaceNutText.setVisibility(View.GONE);
			addressLabel.setVisibility(View.GONE);
			detailLabel.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			locationRow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_row:
			// Passes the current location text as "NutSettingLocation"; request code 3 is the one
			// onActivityResult checks.
			Intent mainIntent = new Intent(getApplicationContext(), AddressManageActivity.class);
			mainIntent.putExtra("station-id", stationId);
			mainIntent.putExtra("NutSettingLocation", locationText.getText().toString());
			startActivityForResult(mainIntent, 3);
			break;
		case R.id.volume_setting_row:
			Intent intent = new Intent(getApplicationContext(), VolumeSettingActivity.class);
			intent.putExtra("station-id", stationId);
			startActivity(intent);
			break;
		case R.id.detect_mode_row:
			Intent detectModeIntent = new Intent(getApplicationContext(), SelectDetectModeActivity.class);
			detectModeIntent.putExtra("station-id", stationId);
			startActivity(detectModeIntent);
			break;
		// A ToggleButton has already flipped when its click listener runs, so isChecked() is the
		// new state. Checked sends 0 and unchecked sends 1, which matches applyStationSetting,
		// where isDetail 1 means unchecked.
		case R.id.detail_position_tbtn:
			EventManager.getInstance().track(EVENT_TAG.MANAGE_ADDRESS_DETAIL_TBTN);
			if (Util.isNetworkAvailable(this)) {
				// While requestPending is true, further taps only show a toast instead of sending
				// a second request.
				if (!requestPending) {
					requestPending = true;
					if (detailToggle.isChecked()) {
						requestDetailLocation(0);
					} else {
						requestDetailLocation(1);
					}
				} else {
					showToast("点击太快啦~~");
				}
			} else {
				showToastRes(R.string.network_connection_fail);
			}
			break;
		case R.id.replace_nut_row:
			EventManager.getInstance().track(EVENT_TAG.MANAGE_REPLAY_AIRNUT_CLICK);
			Intent rStartIntent = null;
			// The generation extra is added only once settings have loaded. The launch also
			// carries an extra whose key and value are both "ManageActivity".
			if (replaceMode == 1) {
				rStartIntent = new Intent(getApplicationContext(), ReplaceNutActivity.class);
			} else {
				rStartIntent = new Intent(getApplicationContext(), AirnutAddActivity.class);
			}
			rStartIntent.putExtra("station-id", stationId);
			rStartIntent.putExtra("config_from", "config_replace_nut_wifi");
			if (stationSetting != null) {
				rStartIntent.putExtra("generation", stationSetting.hardwareType);
			}
			rStartIntent.putExtra(ManageActivity.class.getSimpleName(), ManageActivity.class.getSimpleName());
			startActivity(rStartIntent);
			break;
		// Tapping the name turns the hint into a save prompt in the dark mask color and focuses
		// the field, which the edit_hint case requires.
		case R.id.nut_name_edit:
			nameHintText.setText(ResUtil.getString(R.string.station_name_save));
			nameHintText.setTextColor(ResUtil.getColor(R.color.common_mask_dark_color));
			nameEdit.requestFocus();
			break;
		// Empty or all-space input such as "   " gives the empty-name toast. Otherwise the trimmed
		// name is sent only while the name field has focus and the network is up.
		case R.id.edit_hint:
			String nutName = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nutName) || TextUtils.isEmpty(nutName.trim())) {
				showToastRes(R.string.station_name_empty);
				return;
			}
			if (nameEdit.isFocused()) {
				if (Util.isNetworkAvailable(this)) {
					modifyStationName(nutName.trim());
				} else {
					showToastRes(R.string.network_connection_fail);
				}
			}
			break;
		default:
			break;

		}
	}

	boolean requestPending = false;

	/**
	 * Hides the soft keyboard for the name field and shows the loading dialog before sending;
	 * RenameStationCallback also receives the new name.
	 */
	private void modifyStationName(final String nutName) {
		inputMethodManager = (InputMethodManager) ManageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (null != nameEdit) {
			inputMethodManager.hideSoftInputFromWindow(nameEdit.getApplicationWindowToken(), 0);
		}
		showLoadingDialog();

		new ModifyStationNameRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, nutName,
				new RenameStationCallback(this, nutName)).doRequest();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 20 for request code 3, from the location row, is handled; data is read
        // without a null check, so such a result must carry an Intent.
        if (20 == resultCode && requestCode == 3) {
            locationValue = Gl.getConfigLocation();

            String provinceName = data.getStringExtra("SettingChangeAddressCity");
            String detailAddress = data.getStringExtra("SettingChangeAddressStreetNum");

            // An address change forces detail display on. performClick flips an unchecked toggle
            // and runs the same onClick path, which sends requestDetailLocation(0) when online and
            // no request is pending.
            if (!detailToggle.isChecked()) {
                detailToggle.performClick();
            }
            locationText.setText(provinceName + detailAddress);
            // Clearing the flag first makes the synchronous UPDATE_UI handler skip its reload,
            // while other subscribers still receive the event.
            skipNextUpdate = false;
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
        }

    }

	private void requestDetailLocation(int showDetail) {
		new SetIsDetailLocationRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId,
				showDetail + "", new LocationCallback(this)).doRequest();
	}

	/**
	 * Shows the loading dialog, schedules a ManageDismissRunnable 5000 ms later on a Handler bound
	 * to the calling thread's Looper, then sends the request. The runnable fires whether or not
	 * the request has finished.
	 */
	private void getMissingPermissions() {
		showLoadingDialog();
		Handler dismissHandler = new Handler();
		dismissHandler.postDelayed(new ManageDismissRunnable(this), 5000);
		new StationSettingRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId,
				new StationSettingCallback(this)).doRequest();
	}

	/**
	 * A null setting leaves every view unchanged. The volume is also stored in Gl under the
	 * station id string, which VolumeSettingActivity reads.
	 */
	void applyStationSetting(final StationSetting stationSetting) {
		if (stationSetting != null) {
			Gl.setVolume(stationSetting.id + "", stationSetting.volume + "");

			// A name longer than 24 bytes by RegexUtil.getByteLength is cut to 24 bytes by
			// truncateToLength.
			if (RegexUtil.getByteLength(stationSetting.name) > 24) {
				nameEdit.setText(FilterEmojiEditTextForNutNameAndX.truncateToLength(stationSetting.name, 24));
			} else {
				nameEdit.setText(stationSetting.name);
			}
			locationText.setText(stationSetting.location);
            locationValue = stationSetting.location;

			String mac = stationSetting.mac;
			if (!TextUtils.isEmpty(mac)) {
				// format the MAC as colon-separated byte pairs
				int size = mac.length() / 2;
				String desMac = "";
				for (int i = 0; i < size; i++) {
					if (i != size - 1) {
						desMac += mac.substring(i * 2, i * 2 + 2);
						desMac += ":";
					} else {
						desMac += mac.substring(i * 2, i * 2 + 2);
					}
				}
				macText.setText(desMac.toUpperCase());
			}

			mcuVersionText.setText(stationSetting.mcuVersion);
			secondMcuVersionText.setText(stationSetting.mcuVersion);

			// The show-detail choice is also saved per station in AccountKeeper, keeping it in
			// step with the toggle.
			if (1 == stationSetting.isDetail) { // 不显示详情
				detailToggle.setChecked(false);
				AccountKeeper.getInstance().setShowDetailLocation(stationId, false);
			} else {
				detailToggle.setChecked(true);
				AccountKeeper.getInstance().setShowDetailLocation(stationId, true);
			}
		}
	}

}
