/*
 * Base class for device-screen tests, built on AppTestCase. It tracks the activities and services
 * a test opens so they can be closed or reused. Its helpers drive the app's own requests against
 * the stub server (login, activateStations) and fake phone state (Bluetooth, Wi-Fi, and a location
 * with its geocoded address). Each request reports into a one-slot array through Result, and
 * passTime advances the main looper until that slot fills. login must run before activateStations,
 * which reads the session and sns id that login saves.
 */
package com.dradenix.airnut;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.bleconn.bluetooth.BleDiscoveryGattService;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.net.ActivatingHouseStationRequest;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the device screens (adding a device, station options, purifier, camera, BLE): the
 * seeded owner 13800000001 (stations 5001 and 5002) logs in through the app's own requests, and
 * the user info and home list are kept as the login screen keeps them.
 */
@Config(shadows = ShadowPlaceGeocoder.class)
public abstract class DeviceTestCase extends AppTestCase {

	protected static final String OWNER = "13800000001";
	protected static final long OWNER_SNS_ID = 10001;

	/**
	 * The setup screens pulse their icons in an endless animation; frames run only as the test
	 * lets time pass (idleFor), not on every idle of the main looper.
	 */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** The Bluetooth controller works with the test's application; no scan is left stopped. */
	@Before
	public void freshDevices() throws Exception {
		// Pointing the controller at this test's application replaces any context an earlier test
		// left in the static field.
		setStatic(BleController.class, "appContext", RuntimeEnvironment.getApplication());
		// Clears a stop request an earlier test may have left in this static flag.
		BleDiscoveryGattService.stopRequested = false;
		services.clear();
	}

	/**
	 * Controllers of the activities opened through start, in opening order, for closeScreens.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** Opens the screen as the system does (created, started, resumed and shown). */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible before it
		// is returned.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	public <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/**
	 * The screens a test opened are closed when it ends, as leaving the app would, so none of
	 * their timers, subscriptions or requests reach the next test.
	 */
	@After
	public void closeScreens() {
		// Reverse order closes the last screen opened, the one on top, first.
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// A screen already closed by the test.
			}
		}
		screens.clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on the type itself, private ones included; a
		// field declared on a superclass throws NoSuchFieldException.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The null receiver is how reflection sets a static field.
		field.set(null, value);
	}

	/** The user has agreed to the privacy terms, so the app's SDKs (the image loader among them) start. */
	protected static void agreeToPrivacy() {
		AirnutSharedPreferences.getInstance().putBoolean(AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, true);
		// Consent is written before initSdk runs, because SdkInitHelperTest shows initSdk starting
		// nothing without it.
		SdkInitHelper.initSdk(RuntimeEnvironment.getApplication());
	}

	/** The phone supports Bluetooth LE and has it switched on. */
	protected static void enableBluetooth() {
		Application app = RuntimeEnvironment.getApplication();
		// Both the LE feature and an enabled default adapter are set; SdkInitHelperTest shows the
		// reconnect loop not running without the feature.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/**
	 * One controller per service class, so later starts of the same service reach the instance
	 * already created.
	 */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	/**
	 * Runs the services the app started since the last call, as the system would: each is created
	 * once and then handed every start command.
	 */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent start;
		// Each call takes the next recorded start, so the loop ends once every start since the
		// last run is handled; starts made by services during the loop are handled in the same
		// call.
		while ((start = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(start.getComponent().getClassName());
			ServiceController<? extends Service> service = services.get(type);
			if (service == null) {
				// create runs once per class; further intents for that class go only to
				// startCommand, as with a service that is already running.
				service = Robolectric.buildService(type, start).create();
				services.put(type, service);
			}
			// The start id is the number of service classes created so far, so it is 1 for every
			// start while only one service has run.
			service.withIntent(start).startCommand(0, services.size());
		}
	}

	/** Lets ms of time pass on the main looper. */
	protected static void idleFor(long ms) {
		// Advances the looper clock by ms and runs whatever falls due, with no real waiting.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Lets up to ms of time pass on the main looper, a second at a time with the server's answers
	 * arriving in between, until the condition holds; false when it never did.
	 */
	protected static boolean passTime(long ms, Callable<Boolean> until) throws Exception {
		// With ms 3000 there are rounds at 0, 1000, 2000 and 3000. Each round polls four times
		// with 20 ms sleeps and then advances 1 s, so up to 4 s of looper time passes before false
		// is returned.
		for (long t = 0; t <= ms; t += 1000) {
			for (int i = 0; i < 4; i++) {
				ShadowLooper.idleMainLooper();
				if (until.call()) {
					return true;
				}
				// The real sleep gives the HTTP client's threads time to deliver an answer to the
				// looper.
				Thread.sleep(20);
			}
			idleFor(1000);
		}
		return false;
	}

	/** Logs in as the user of the mobile (password 123456), as LoginForPhoneActivity does. */
	protected static void login(String mobile) throws Exception {
		// One slot is shared by the three requests and set back to null after each, so each wait
		// sees only the answer to its own request.
		final Object[] result = new Object[1];
		// The password is sent as its MD5 hash.
		AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, mobile, MD5Util.getMD5("123456"),
				new Result(result)).doRequest();
		// Neither passTime's result nor the kind of answer is checked here; the slot is cleared
		// whatever it holds.
		passTime(3000, () -> result[0] != null);
		result[0] = null;
		AccountManager.getInstance().fetchUserInfo(mobile, new Result(result));
		passTime(3000, () -> result[0] != null);
		// A missing answer leaves null in the slot and an error answer leaves a Throwable; either
		// makes this cast or its field access throw.
		AccountKeeper.getInstance().saveMojiUserInfo(((MojiUserInfoResp) result[0]).mUserInfo);
		result[0] = null;
		new NutHomeRequest(AccountKeeper.getSnsId(), new Result(result)).doRequest();
		passTime(3000, () -> result[0] != null);
		NutHomeResp home = (NutHomeResp) result[0];
		AccountKeeper.getInstance().saveStationList(home.result);
		AccountKeeper.getInstance().saveCurrentStationId(home.result.get(0).id);
		// The station control reads what was kept, as after the login screen.
		setStatic(NutCtrl.class, "instance", null);
	}

	/** The phone joins the Wi-Fi network ssid (WifiInfo reports it in quotes, as Android does). */
	protected static void joinWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("0a:00:27:00:00:01");
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type entry and the active network are set, so lookups by type and lookups
		// of the active network both report connected Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
		shadowOf(cm).setActiveNetworkInfo(connected);
	}

	/** The phone's location services are on and hold a fix at this place, which the geocoder names. */
	protected static void placePhone(double lat, double lng, String province, String city, String district,
			String street, String number) {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries the current time as its timestamp.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		address.setSubThoroughfare(number);
		address.setLatitude(lat);
		address.setLongitude(lng);
		// Every Geocoder then answers with this one address, whatever coordinates it is asked
		// about.
		ShadowPlaceGeocoder.setPlaces(Collections.singletonList(address));
	}

	/**
	 * The logged-in user activates count new public stations named prefix + number (Bluetooth
	 * devices, by their addresses), as the add flow does; returns their ids.
	 */
	protected static long[] activateStations(String prefix, int count) throws Exception {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			final Object[] result = new Object[1];
			// Each station gets a distinct address: the index as four upper-case hex digits after
			// a fixed prefix, so i = 10 ends in 000A.
			String mac = String.format("C8FD19A0%04X", i);
			// Names count from 1, so prefix "S" with count 2 gives "S1" and "S2". All other
			// arguments are the same for every station.
			new ActivatingHouseStationRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), prefix + (i + 1),
					"116.43", "39.93", "", "北京", "东城区", "", "", "", "", "", "",
					DeviceType.AIRNUT_SPORT_PM25.getValue(), "", 0, mac, new Result(result)).doRequest();
			passTime(3000, () -> result[0] != null);
			// An error answer, or no answer, leaves no response here, and the cast or field access
			// throws.
			ids[i] = ((ActivatingHouseStationResp) result[0]).is.id;
		}
		return ids;
	}

	@SuppressWarnings("rawtypes")
	private static class Result implements RequestCallback {
		final Object[] into;

		Result(Object[] into) {
			this.into = into;
		}

		@Override
		public void onRequestErr(Throwable e) {
			into[0] = e;
		}

		@Override
		public void onRequestSucceed(Object resp) {
			into[0] = resp;
		}
	}
}
