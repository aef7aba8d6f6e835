/*
 * Lets the user set a station's location, either from a network location fix or from an address
 * picked on another screen, and sends the chosen region and coordinates to the server. initData
 * reads the station id and any current address from the intent and wires the locate row, the
 * change-address row and the right-hand button. Tapping the locate row sets locationRequested and
 * starts a request whose results go to the single AddressLocationListener held in a field, while a
 * looping animated dialog is shown. The right button either just closes the screen or validates
 * the displayed address and calls submitStationLocation, which reads the static location fields.
 * Within this file, only onActivityResult writes those fields, and it writes only the region ones.
 */
package com.dradenix.airnut.activity.option;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.UpdateStationLocationRequest;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class AddressManageActivity extends BaseFragmentActivity implements
		OnClickListener {
	private TextView titleView;
	private RelativeLayout locateRow;
	private RelativeLayout changeAddressRow;
	private Dialog locatingDialog;
	/**
	 * Decides what the right button does: while false it only closes the screen, and once true it
	 * validates and submits.
	 */
	boolean locationRequested = false;// 标记是否已经请求过定位
	private String settingAddress;
	TextView addressView;
	/**
	 * Stays -1 when the intent carries no station id.
	 */
	long stationId = -1;
	/**
	 * These fields are static, so values from an earlier visit to this screen survive in later
	 * instances within the same process. Package classes can also read and write them.
	 */
	static double latitude;
	static double longitude;
	static String province;
	static String city;
	static String district;
	static String town;
	static String street;
	static String locationName;
	/**
	 * Built once and reused for every locate request this activity makes.
	 */
	private final AMapLocationResultListener locationResultListener = new AddressLocationListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_address_manage);

		final Intent intent = getIntent();
		if (intent != null) {
			stationId = intent.getLongExtra("station-id", -1);
			settingAddress = intent.getStringExtra("NutSettingLocation");
		}

		titleView = (TextView) findViewById(R.id.title_tv);
		locateRow = (RelativeLayout) findViewById(R.id.locate_row);
		changeAddressRow = (RelativeLayout) findViewById(R.id.change_address_row);
		addressView = (TextView) findViewById(R.id.current_address_value);

		final TextView rightButton = (TextView) findViewById(R.id.right_btn);
		rightButton.setText(R.string.check_station_localize_done);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		locateRow.setOnClickListener(this);
		changeAddressRow.setOnClickListener(this);

		// With no address passed in, the view keeps whatever text the layout gives it.
		if (settingAddress != null) {
			addressView.setText(settingAddress);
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
		titleView.setText("地址管理");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.locate_row:
			// The Wi-Fi dialog is shown without returning, so the locate request below still
			// starts even when Wi-Fi is off.
			if (!isNetworkConnected()) {
				getMissingPermissions();
			}
			locationRequested = true;
			startLocating();
			break;

		case R.id.change_address_row:
			// The positive button goes to AddressManualClickListener and the negative one to
			// AddressManageConfirmListener.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.dlg_msg);
			builder.setTitle(R.string.cancel);
			builder.setPositiveButton(R.string.setting_address_manual_dlg_ok,
					new AddressManualClickListener(this));
			builder.setNegativeButton(R.string.setting_address,
					new AddressManageConfirmListener(this));

			builder.create().show();
			break;

		case R.id.right_btn:
			// Only after the locate row has been tapped does this button submit anything.
			if (locationRequested) {
				// An empty address, the loading placeholder or the failed-locate message means there
				// is no usable result yet, so nothing is submitted.
				if (TextUtils.isEmpty(addressView.getText().toString())
						|| addressView.getText().toString()
								.equals(getResources().getString(R.string.loading_txt))
						|| addressView.getText().toString()
								.equals(getResources().getString(R.string.city_could_not_found))) {
					showToastRes(R.string.network_error_setting_failure);
					return;
				}

				// Network is checked again here because it may have dropped since locating
				// started.
				if (Util.isNetworkAvailable(this)) {
					submitStationLocation();
				} else {
					showToastRes(R.string.network_disabled);
				}
			} else {
				finish();
			}

			break;
		}
	}

	/**
	 * Each call creates a new AMapLocationManager. Without a network it shows a toast and
	 * dismisses any locating dialog that is still open.
	 */
	final void startLocating() {
		if (Util.isNetworkAvailable(this)) {
			new AMapLocationManager().requestLocation(locationResultListener);
			showLocatingDialog();
		} else {
			showToastRes(R.string.network_disabled);
			dismissLocatingDialog();
		}
	}

	private void showLocatingDialog() {
		View view = View.inflate(this, R.layout.location_refresh_loading, null);
		// A new dialog replaces the field on each call, so dismissLocatingDialog reaches only the
		// most recent one.
		locatingDialog = new Dialog(this, R.style.location_loading_dialog);

		locatingDialog.setContentView(view);
		// Width is 210 density-independent units turned into pixels, for example 210 × 2.0 = 420
		// px on a density-2 screen.
		locatingDialog.getWindow().getAttributes().width = (int) (210 * ResUtil
				.getDensity());

		TextView refreshText = (TextView) view.findViewById(R.id.refresh_txt);

		ImageView iconGanra = (ImageView) view.findViewById(R.id.icon_ganra);
		// Raised so it draws above the two pulsing circle icons.
		iconGanra.bringToFront();
		ImageView iconOne = (ImageView) view.findViewById(R.id.icon_one);
		ImageView iconTwo = (ImageView) view.findViewById(R.id.icon_two);
		startLocatingAnimation(iconGanra, iconOne, iconTwo);

		OnClickListener clickRefresh = new AddressManageRefreshListener(this);
		refreshText.setOnClickListener(clickRefresh);// 刷新

		locatingDialog.setOnDismissListener(new AddressManageDismissListener(
				this));
		locatingDialog.setCanceledOnTouchOutside(false);
		locatingDialog.show();
	}

	final void dismissLocatingDialog() {
		if (locatingDialog != null) {
			locatingDialog.dismiss();
		}
	}

	private void startLocatingAnimation(ImageView iconGanra,
			ImageView iconCircle1, ImageView iconCircle2) {

		// Moves only vertically, from a y offset of 10 to 0.1 pixels. Together with REVERSE below,
		// this makes the icon bob up and down every 600 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 10,
				0.1f);
		int duration = 600;
		moveAnimation.setDuration(duration);
		iconGanra.setAnimation(moveAnimation);
		iconGanra.startAnimation(moveAnimation);
		moveAnimation.setRepeatCount(Integer.MAX_VALUE);
		moveAnimation.setRepeatMode(Animation.REVERSE);

		AlphaAnimation aniAlphaOne = new AlphaAnimation(0.4f, 1.0f);
		// The two circles use different durations (550 ms reversing, 1200 ms restarting), so they
		// pulse out of step with each other.
		aniAlphaOne.setDuration(duration - 50);
		aniAlphaOne.setRepeatCount(Integer.MAX_VALUE);
		aniAlphaOne.setRepeatMode(Animation.REVERSE);
		iconCircle1.setAnimation(aniAlphaOne);
		iconCircle1.startAnimation(aniAlphaOne);

		AlphaAnimation aniAlphaTwo = new AlphaAnimation(0.8f, 0.1f);
		aniAlphaTwo.setDuration(duration * 2);
		aniAlphaTwo.setRepeatCount(Integer.MAX_VALUE);
		aniAlphaTwo.setRepeatMode(Animation.RESTART);
		iconCircle2.setAnimation(aniAlphaTwo);
		iconCircle2.startAnimation(aniAlphaTwo);

		// startNow resets the start time, so all three animations begin together.
		aniAlphaOne.startNow();
		aniAlphaTwo.startNow();
		moveAnimation.startNow();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code 20 with request code 3 is handled; every other result is ignored.
		if (20 == resultCode
				&& requestCode == 3) {
			// If the result has no extras, the address view is set to the empty string.
			String tryAddress = "";
			if (data != null && data.getExtras() != null) {
				tryAddress = data.getStringExtra("SettingChangeAddress");
			}
			addressView.setText(tryAddress);

			// Region fields come from the configured address. Town and street are cleared, and
			// latitude and longitude are left unchanged. With no configured address, all the
			// static fields keep their earlier values.
			NutAddress address = Gl.getConfigAddress();
			if (address != null) {
				province = address.province;
				city = address.city;
				district = address.district;
				town = "";
				street = "";
			}
		}
	}

	private void submitStationLocation() {
		// When province equals city, the province is sent empty; for example, province "X" and
		// city "X" give province "". The field is static, so the cleared value persists.
		if (!TextUtils.isEmpty(province) && province.equals(city)) {
			province = "";
		}

		showLoadingDialog();
		// Coordinates are sent as strings built with "" + double, so 39.9 becomes "39.9". The
		// result goes to AddressModifyCallback.
		UpdateStationLocationRequest request = new UpdateStationLocationRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				this.stationId, "" + latitude, "" + longitude, province, city,
				district, town, street, new AddressModifyCallback(this));
		request.doRequest();
	}

	/**
	 * Checks only the Wi-Fi network, and counts CONNECTING as connected.
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connectedInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (connectedInfo.getState() == NetworkInfo.State.CONNECTED || connectedInfo
				.getState() == NetworkInfo.State.CONNECTING);
	}

	/**
	 * Despite its name, this only shows a dialog offering to open Wi-Fi settings or dismiss.
	 */
	protected void getMissingPermissions() {
		new CustomDialog.Builder(this)
				.setMessage(getResources().getString(R.string.location_cannot))
				.setTitle(getResources().getString(R.string.iknow))
				.setPositiveButton(R.string.wifi_open, new WifiSettingsClickListener(this))
				.setNegativeButton(R.string.cancel_txt, new DismissDialogListener(this))
				.create().show();

	}

}
