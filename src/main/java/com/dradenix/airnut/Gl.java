/*
 * Sets up the process when Android creates it, and afterwards acts as a static store that any
 * class can read without holding a context. onCreate first keeps the application context, because
 * AppDelegate, the preference stores and the city store are all handed it and the unit preferences
 * read it. It then reads the version code and channel from the package manager, starts the stores
 * and SDK helpers, and finally schedules the keep-alive job. Every static value lives only in
 * memory for the life of the process, except the units, which go to their own preferences file.
 * Until onCreate has run, the getters return their defaults (0, null or the default channel).
 */
package com.dradenix.airnut;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.keepalive.JobSchedulerService;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.ResProvider;
import com.dradenix.mjweather.library.AppDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: sets up the app-wide stores in the order the screens need them, then the
 * SDKs, and holds the app-wide values (context, version, channel, units, the device-setup
 * location, the current city page and station state).
 */
public class Gl extends Application {

	private static final String UMENG_KEY = "UMENG_APP_KEY_PLACEHOLDER";
	private static final String DEFAULT_CHANNEL = "airnut";

	/**
	 * Set first in onCreate. Before that, getAppContext returns null and unitPrefs throws, so
	 * nothing may read units before the application is created.
	 */
	private static Context sContext;

	/** Version code from the manifest, 0 until onCreate. */
	public static int versionCode;

	/**
	 * Replaced only when the manifest meta-data holds a string under the channel key; otherwise it
	 * keeps the default.
	 */
	private static String sChannel = DEFAULT_CHANNEL;
	private static int sStatusBarHeight;
	private static String sToastText = "";
	/**
	 * This and the config values below are held only in memory, so they go back to 0 or null
	 * whenever the process restarts.
	 */
	private static int sCurrentCityIndex;
	private static NutAddress sConfigAddress;
	private static String sConfigLatitude;
	private static String sConfigLongitude;
	private static String sConfigLocation;
	private static String sNutId;
	/** Read by screens that switch on it, so never null: GOOD until a station reading sets it. */
	private static ENV_LEVEL sCurrentStationEnvLevel = ENV_LEVEL.GOOD;
	/**
	 * Per-station volume text keyed by station id. getVolume returns null for a station never set,
	 * and entries are never removed.
	 */
	private static final Map<String, String> sVolumes = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before every step below, since each is handed sContext or reads it through
		// unitPrefs.
		sContext = getApplicationContext();
		readPackageValues();
		AppDelegate.initContext(sContext, BuildConfig.DEBUG);
		AirnutSharedPreferences.getInstance().initialize(sContext);
		MojiSharedPref.getInstance().initialize(sContext);
		CityManager.init(sContext);
		// Screens show unit symbols from the stored units, so the defaults are written at start.
		ResProvider.initPrefrence();
		SdkInitHelper.initSdk(sContext);
		// Screens display images through ImageLoader.getInstance() whether or not the SDKs started
		// (initSdk sets the loader up only after privacy consent, which nothing here asks for).
		SdkInitHelper.initImageLoader(sContext);
		// Runs on every process start. Scheduling again with the same job id replaces the earlier
		// job instead of adding a second one.
		scheduleKeepAlive();
	}

	/**
	 * Job 1 of JobSchedulerService restarts DaemonService, which keeps the process alive; the
	 * job repeats at the shortest period the system allows.
	 */
	private void scheduleKeepAlive() {
		// Below API 21 JobScheduler does not exist, so no keep-alive job is scheduled there.
		if (Build.VERSION.SDK_INT >= 21) {
			JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// 15 * 60 * 1000L is 900000 ms. The L suffix keeps the product a long, which is the
			// type setPeriodic takes.
			scheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, JobSchedulerService.class))
					.setPeriodic(15 * 60 * 1000L).build());
		}
	}

	private void readPackageValues() {
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra data; only versionCode is read from this result.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			// GET_META_DATA is required, or metaData would be null and the channel could not be
			// read.
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			// getString returns null when the key is missing or holds a non-string value, and
			// either case keeps the default channel.
			if (meta != null && meta.getString("UMENG_CHANNEL") != null) {
				sChannel = meta.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Leaves versionCode at 0 and the channel at its default, and the application still
			// starts.
			e.printStackTrace();
		}
	}

	public static Context getAppContext() {
		return sContext;
	}

	/**
	 * Gives "0" until readPackageValues has set the code.
	 */
	public static String getVersionCode() {
		return String.valueOf(versionCode);
	}

	public static String getChannel() {
		return sChannel;
	}

	public static String getUmengKey() {
		return UMENG_KEY;
	}

	/** Cached status bar height; 0 means not measured yet. */
	public static int getStatusBarHeight() {
		return sStatusBarHeight;
	}

	public static void setStatusBarHeight(int height) {
		sStatusBarHeight = height;
	}

	/** The text of the last toast shown; never null. */
	public static String getToastText() {
		return sToastText;
	}

	public static void saveToastText(String text) {
		sToastText = text == null ? "" : text;
	}

	/** Units are kept under the UnitType name, as the unit text itself. */
	public static String getUnits(String type) {
		// Returns null when no unit of that type has been stored yet.
		return unitPrefs().getString(type, null);
	}

	public static void setUnits(String type, String unit) {
		// apply writes to disk in the background, but the in-memory preferences change at once, so
		// a getUnits call straight after sees the new unit.
		unitPrefs().edit().putString(type, unit).apply();
	}

	private static SharedPreferences unitPrefs() {
		// Looked up on every call rather than cached here; the system keeps one instance per file
		// name, so the lookup stays cheap.
		return sContext.getSharedPreferences("airnut_units", Context.MODE_PRIVATE);
	}

	public static int getCurrentCityIndex() {
		return sCurrentCityIndex;
	}

	public static void setCurrentCityIndex(int index) {
		sCurrentCityIndex = index;
	}

	public static NutAddress getConfigAddress() {
		return sConfigAddress;
	}

	public static void setConfigAddress(NutAddress address) {
		sConfigAddress = address;
	}

	public static String getConfigLatitude() {
		return sConfigLatitude;
	}

	public static void setConfigLatitude(String latitude) {
		sConfigLatitude = latitude;
	}

	public static String getConfigLongitude() {
		return sConfigLongitude;
	}

	public static void setConfigLongitude(String longitude) {
		sConfigLongitude = longitude;
	}

	public static String getConfigLocation() {
		return sConfigLocation;
	}

	public static void setConfigLocation(String location) {
		sConfigLocation = location;
	}

	public static void setNutId(String nutId) {
		sNutId = nutId;
	}

	public static ENV_LEVEL getCurrentStationEnvLevel() {
		return sCurrentStationEnvLevel;
	}

	public static void saveCurrentStationEnvLevel(ENV_LEVEL level) {
		sCurrentStationEnvLevel = level;
	}

	public static String getVolume(String stationId) {
		return sVolumes.get(stationId);
	}

	public static void setVolume(String stationId, String volume) {
		sVolumes.put(stationId, volume);
	}
}
