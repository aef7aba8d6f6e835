/*
 * Robolectric tests of the main home activity for a logged-in owner: readings, the left menu, pull
 * to refresh, map scanning, the settings popup and a paired purifier's controls. Most tests go
 * through start(). Purifier tests go through purifierHome(), which saves a purifier and its
 * station node and then builds the activity with air-cleaner extras. Results are checked against
 * NutCtrl and AccountKeeper state, the stub server's store, started intents, toasts and dialogs.
 * Purifier checks read state from the same object the test saved in OznerDeviceManager.
 */
package com.dradenix.airnut.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.entry.AirnutSplashActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.data.NutCtrl;

import com.dradenix.airnut.net.DetectAtOnceRequest;
import com.dradenix.airnut.net.entity.DetectResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.view.CustomDialog;

import com.dradenix.airnut.camera.CaptureImageActivity;
import com.weldabex.code.util.CaptureActivity;
import com.dradenix.airnut.data.ShareData;
import com.google.gson.Gson;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.activity.airpurifier.SetUpAirVerActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.net.info.HomeData;
import com.dradenix.airnut.net.info.NutHomeNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainAirInfoActivityTest extends OwnerTestCase {

	/**
	 * Builds the activity with the fromlogin extra set, as after login. It waits until pm25_value
	 * exists so the tests never read a view that is not inflated yet.
	 */
	private MainAirInfoActivity start() throws Exception {
		login(OWNER);
		MainAirInfoActivity activity = Robolectric.buildActivity(MainAirInfoActivity.class,
				new Intent().putExtra("fromlogin", true)).setup().get();
		waitFor(() -> activity.findViewById(R.id.pm25_value) != null);
		return activity;
	}

	/** The owner's first station with its readings; another one is chosen in the left menu. */
	@Test
	public void showsTheStationsAndSwitchesFromTheLeftMenu() throws Exception {
		MainAirInfoActivity activity = start();
		assertEquals("客厅", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		// The expected text is the current station's pm25 cut to an int, so a reading of 36.8 must
		// show as "36".
		int pm25 = (int) NutCtrl.getInstance().getCurStation().datas.pm25;
		assertEquals(String.valueOf(pm25), ((TextView) activity.findViewById(R.id.pm25_value)).getText().toString());

		// The first child of the content frame is the menu container. The drag from x 5 to x 300
		// near the top is a rightward swipe from the left edge that opens it, so its station rows
		// can be searched.
		View menu = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		drag(menu, 5, 200, 300, 205);
		tap(holder(findText(menu, "卧室"), R.id.left_group_content));

		// Choosing a station stores its id as current and starts the splash activity, and the
		// title of this activity changes as well.
		assertEquals(5002, AccountKeeper.getInstance().getCurrentStationId());
		assertEquals(AirnutSplashActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("卧室", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
	}

	/** A station unbound from the left menu leaves the server and the list; add opens the add screen. */
	@Test
	public void unbindsAStationFromTheLeftMenu() throws Exception {
		MainAirInfoActivity activity = start();
		View menu = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		drag(menu, 5, 200, 300, 205);
		// The row's swipe view is dragged leftward from x 250 to x 60 to reveal its unbind frame,
		// which opens the confirm dialog.
		View row = holder(findText(menu, "卧室"), R.id.left_group_swipe);
		drag(row, 250, 20, 60, 22);
		tap(row.findViewById(R.id.left_group_content_frame));
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.dialog_positive));
		// The list shrinks to one entry only after the server confirms. Only then are the store
		// and the menu checked.
		waitFor(() -> NutCtrl.getInstance().getStationList().size() == 1);

		assertEquals(false, StubServer.store().hasStation(5002));
		assertEquals(true, StubServer.store().hasStation(5001));
		assertNull(findText(menu, "卧室"));

		tap(menu.findViewById(R.id.add_air_nut));
		assertEquals(AirnutAddActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A pull on the home page fetches the stations again and shows the newest reading. */
	@Test
	public void pullToRefreshShowsTheNewestReading() throws Exception {
		MainAirInfoActivity activity = start();
		TextView time = (TextView) activity.findViewById(R.id.distance_time);
		// The loaded reading is not yet the fresh one, so the time label differs. An immediate
		// detect on station 5001 then adds a newer reading on the stub server.
		assertNotEquals("刚刚", time.getText().toString());
		// A one-element array lets the anonymous callback hand back either the error or the
		// response. The wait below only needs it set, so a failure also ends the wait.
		final Object[] detected = new Object[1];
		new DetectAtOnceRequest(String.valueOf(AccountKeeper.getSnsId()), AccountKeeper.getSessionId(), 5001,
				new RequestCallback<DetectResp>() {
					public void onRequestErr(Throwable e) {
						detected[0] = e;
					}

					public void onRequestSucceed(DetectResp resp) {
						detected[0] = resp;
					}
				}).doRequest();
		waitFor(() -> detected[0] != null);

		// Dragging the refresh container down by 380 pixels starts a pull refresh. The refresh
		// fetches the stations again, and the label then shows the fresh-reading text.
		drag(activity.infoFragment.refreshContainer, 100, 20, 100, 400);
		waitFor(() -> "刚刚".equals(time.getText().toString()));
	}

	/**
	 * A code scanned from the map that names no numeric station, or has nothing after its '&',
	 * leaves the home as it is; the first is called an unsupported device.
	 */
	@Test
	public void scannedCodesWithoutAStationAreTurnedDown() throws Exception {
		MainAirInfoActivity activity = start();
		// An upward drag on the main pager moves to the map page, where the title scan button is
		// tapped; the one second pass lets the page change settle.
		drag(activity.mainPager, 150, 400, 150, 50);
		pass(1000);
		tap(activity.findViewById(R.id.title_scan));
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// receiveResult delivers the RESULT string as if the scanner had returned it. A stationid
		// that is not numeric gives the unsupported-device toast.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "channelno=7777&stationid=abc"));
		assertEquals(getString(R.string.unsupport_device_tip), ShadowToast.getTextOfLatestToast());
		// pump runs the handling of the second result, the one with nothing after its '&'.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "x&"));
		pump();
	}

	/**
	 * Tapping the title station button opens settingPopup. The helper asserts it is showing and
	 * returns its content view so callers can tap its entries.
	 */
	private View settingsPopup(MainAirInfoActivity activity) throws Exception {
		tap(activity.findViewById(R.id.title_station));
		assertTrue(activity.settingPopup.isShowing());
		return activity.settingPopup.getContentView();
	}

	/** Detect now in the settings popup opens the detection of the current station. */
	@Test
	public void detectNowOpensTheDetectionOfTheStation() throws Exception {
		MainAirInfoActivity activity = start();
		tap(settingsPopup(activity).findViewById(R.id.tv_check));
		Intent detect = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetectAtOnceActivity.class.getName(), detect.getComponent().getClassName());
		// The detection intent carries the current station's id as a long, 5001, and its name.
		assertEquals(5001, detect.getLongExtra("station-id", 0));
		assertEquals("客厅", detect.getStringExtra("station-name"));
	}

	/** The camera entry of the settings popup opens the camera. */
	@Test
	public void cameraEntryOpensTheCamera() throws Exception {
		MainAirInfoActivity activity = start();
		tap(settingsPopup(activity).findViewById(R.id.tv_capture));
		assertEquals(CaptureImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Share captures the home page and hands it to the share dialog. */
	@Test
	public void shareHandsTheHomeScreenshotToTheShareDialog() throws Exception {
		MainAirInfoActivity activity = start();
		tap(settingsPopup(activity).findViewById(R.id.tv_share));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		ShareData data = new Gson().fromJson(share.getStringExtra("share_data"), ShareData.class);
		waitFor(() -> new File(data.mImagePath).length() > 0);
	}

	/** The voice broadcast starts on the station and says so; the popup closes. */
	@Test
	public void broadcastStartsOnTheStation() throws Exception {
		MainAirInfoActivity activity = start();
		tap(settingsPopup(activity).findViewById(R.id.tv_broadcast));
		// The success toast comes after the stub server answers. The extra second lets the popup
		// close before isShowing is checked.
		waitFor(() -> "启动播报成功".equals(ShadowToast.getTextOfLatestToast()));
		pass(1000);
		assertFalse(activity.settingPopup.isShowing());
	}

	/**
	 * A paired purifier (saved as the naming step saves it) on the home page: power off and on,
	 * the silent mode, the lock, and its filter life behind the title; a mode change while it is
	 * off is refused.
	 */
	@Test
	public void purifierPowerModesLockAndFilter() throws Exception {
		AirPurifier_Mx purifier = new AirPurifier_Mx("D0:B5:C2:00:00:19", "净化器");
		MainAirInfoActivity activity = purifierHome(purifier);

		tap(activity.findViewById(R.id.state_power));
		// Power off is confirmed both on the device status and by rl_state_power losing its
		// selected state.
		waitFor(() -> !purifier.getAirStatus().isPowerOn() && !activity.findViewById(R.id.rl_state_power).isSelected());
		tap(activity.findViewById(R.id.state_speed));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_slient_mode));
		// With the power off, choosing silent mode shows the closed-device tip, and the mode stays
		// auto.
		assertEquals(getString(R.string.cleaner_disconnected_tip_for_close), ShadowToast.getTextOfLatestToast());
		assertEquals(AirPurifier_Mx.MODE_AUTO, purifier.getAirStatus().getMode());

		tap(activity.findViewById(R.id.state_power));
		waitFor(() -> activity.findViewById(R.id.rl_state_power).isSelected());
		tap(activity.findViewById(R.id.state_speed));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_slient_mode));
		waitFor(() -> purifier.getAirStatus().getMode() == AirPurifier_Mx.MODE_SILENT
				&& activity.findViewById(R.id.state_mode).isSelected());
		tap(activity.findViewById(R.id.state_lock));
		waitFor(() -> purifier.getAirStatus().isLocked() && activity.findViewById(R.id.rl_state_lock).isSelected());

		// For a purifier station, the title opens SetUpAirVerActivity instead of the popup.
		// Building it from the captured intent shows a filter life of 100% for this purifier.
		tap(activity.findViewById(R.id.title_station));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetUpAirVerActivity.class.getName(), settings.getComponent().getClassName());
		SetUpAirVerActivity setup = Robolectric.buildActivity(SetUpAirVerActivity.class, settings).setup().get();
		assertEquals("100%", ((TextView) setup.findViewById(R.id.service_life)).getText().toString());
	}

	/** The purifier, paired and saved as the naming step saves them, on the home page. */
	private MainAirInfoActivity purifierHome(AirPurifier_Mx purifier) throws Exception {
		login(OWNER);
		String mac = purifier.getAddress();
		// Saving the purifier before building the activity lets it be found by the mac carried in
		// the DEVICE_MAC extra.
		OznerDeviceManager.getInstance().save(purifier);
		NutHomeNode node = new NutHomeNode();
		// The node has id 8019, the purifier's mac, the air-cleaner hardware type and a default
		// HomeData.
		node.id = 8019;
		node.mac = mac;
		node.name = "客厅净化器";
		node.hardwareType = DeviceType.AIR_CLEANER.getValue();
		node.cityId = 1;
		node.datas = new HomeData();
		// addStation2List puts the node into NutCtrl's station list before the activity starts, so
		// the station-id extra 8019 matches a listed station.
		NutCtrl.getInstance().addStation2List(node);
		MainAirInfoActivity activity = Robolectric.buildActivity(MainAirInfoActivity.class, new Intent()
				.putExtra("generation", DeviceType.AIR_CLEANER.getValue()).putExtra("DEVICE_MAC", mac)
				.putExtra("station-name", node.name).putExtra("station-id", node.id)).setup().get();
		// layout_state is checked for null first because the purifier controls may not be inflated
		// yet.
		waitFor(() -> activity.findViewById(R.id.layout_state) != null && activity.findViewById(R.id.layout_state).isShown());
		return activity;
	}

	/** Each mode chosen in the dialog is the one the purifier runs, the home shows and the dialog marks. */
	@Test
	public void purifierShowsAndMarksTheModeChosen() throws Exception {
		AirPurifier_Mx purifier = new AirPurifier_Mx("D0:B5:C2:00:00:20", "净化器");
		MainAirInfoActivity activity = purifierHome(purifier);
		// Each row holds the dialog button, the mode the purifier must run, the home icon
		// drawable, and the dialog's selected marker.
		int[][] modes = {
				{R.id.btn_manual_mode, AirPurifier_Mx.MODE_MANUAL, R.drawable.ic_home_mode_manual, R.id.iv_mode_manual_selected},
				{R.id.btn_slient_mode, AirPurifier_Mx.MODE_SILENT, R.drawable.ic_home_mode_slient, R.id.iv_mode_slient_selected},
				{R.id.btn_auto_mode, AirPurifier_Mx.MODE_AUTO, R.drawable.ic_home_mode_auto, R.id.iv_mode_auto_selected}};
		ImageView icon = (ImageView) activity.findViewById(R.id.iv_state_mode);
		for (int[] mode : modes) {
			tap(activity.findViewById(R.id.state_speed));
			tap(ShadowDialog.getLatestDialog().findViewById(mode[0]));
			waitFor(() -> purifier.getAirStatus().getMode() == mode[1]);
			// getCreatedFromResId ties the home icon to its drawable resource, so an icon left
			// over from the previous mode fails the assert.
			assertEquals(mode[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
			tap(activity.findViewById(R.id.state_speed));
			// Reopening the dialog checks that it marks the mode now running. cancel closes it, so
			// the next pass gets a new dialog from getLatestDialog.
			assertTrue(ShadowDialog.getLatestDialog().findViewById(mode[3]).isSelected());
			ShadowDialog.getLatestDialog().cancel();
		}
	}

	/**
	 * Reads app strings through the Robolectric application, so the expected toasts come from the
	 * same resources.
	 */
	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
