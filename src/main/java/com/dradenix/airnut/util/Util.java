/*
 * Holds app-wide helpers for network, telephony, location, permissions, installed packages,
 * strings, sizes, locale and device ids. The only shared state is the time of the last accepted
 * click, which canClick reads and updates under the class lock. Overloads without a Context use
 * Gl.getAppContext().
 */
package com.dradenix.airnut.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.MojiSharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: network state, strings, sizes, click throttling, language and device ids.
 */
public class Util {

	/** Minimum time between two accepted clicks, in milliseconds. */
	private static final long CLICK_INTERVAL = 500L;
	/** Points sampled along a chart path. */
	private static final int SAMPLE_COUNT = 200;

	/**
	 * Zero at start, so the first click is always accepted; it is written only inside the
	 * synchronized canClick.
	 */
	private static long sLastClickTime;

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(Gl.getAppContext());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected active network counts; a network that is connecting, or none at all,
		// gives false.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Looks only at the type of the active network, not at whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isCDMA(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
	}

	public static boolean isEmpty(String text) {
		// Text made only of blanks counts as empty, so "  " gives true.
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static int getStatusBarHeight() {
		return UiUtil.getStatusBarHeight(Gl.getAppContext());
	}

	public static int dpToPx(float dp) {
		return dpToPx(Gl.getAppContext(), dp);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. Example: 3 dp at density 1.5 is
		// 4.5, plus 0.5 makes 5, where plain truncation would give 4.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * True when at least the default interval has passed since the last accepted click.
	 */
	public static boolean canClick() {
		return canClick(CLICK_INTERVAL);
	}

	public static synchronized boolean canClick(long interval) {
		long now = System.currentTimeMillis();
		// Example with 500: a click at 1000 is accepted and stored. One at 1300 gives 300, is
		// refused and leaves 1000 stored, and one at 1500 passes. Refusals never move the window.
		if (now - sLastClickTime < interval) {
			return false;
		}
		sLastClickTime = now;
		return true;
	}

	/**
	 * The app's language code: "CN", "TW", "HK" for Chinese by region, else "EN".
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		if ("zh".equalsIgnoreCase(locale.getLanguage())) {
			// Upper-casing with a fixed locale keeps the comparison free of the device language's
			// case rules.
			String country = locale.getCountry().toUpperCase(Locale.US);
			if ("TW".equals(country) || "HK".equals(country)) {
				return country;
			}
			// Chinese with any other region, or with none, falls back to CN.
			return "CN";
		}
		return "EN";
	}

	/**
	 * A stable id of this installation's device: the Android id.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes "" so callers can concatenate it without a null check.
		return id == null ? "" : id;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// A missing Wi-Fi service, connection info or address each give "".
		return info == null ? "" : nullToEmpty(info.getMacAddress());
	}

	/** The channel the app was built for, from the manifest. */
	public static String getChannelName(Context context) {
		return Gl.getChannel();
	}

	/** Translucent status bars exist from KitKat on. */
	public static boolean isTranslucentStatusBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isMiui() {
		return !TextUtils.isEmpty(UiUtil.getSystemProperty("ro.miui.ui.version.name"));
	}

	public static boolean isFullScreen(Activity activity) {
		// Tests only the fullscreen flag in the window attributes, not the system UI visibility
		// flags.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Devices with little memory get lighter bitmaps. */
	public static boolean isLowEndDevice() {
		android.app.ActivityManager am = (android.app.ActivityManager) Gl.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing activity service counts as not low-end.
		return am != null && am.isLowRamDevice();
	}

	public static boolean isLocationServiceEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either the GPS provider or the network provider being enabled is enough.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public static boolean hasStoragePermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isWeixinInstalled() {
		// These three checks each pass one fixed package name to AppUtil.isPackageInstalled.
		return AppUtil.isPackageInstalled(Gl.getAppContext(), "com.tencent.mm");
	}

	public static boolean isWeiboInstalled() {
		return AppUtil.isPackageInstalled(Gl.getAppContext(), "com.sina.weibo");
	}

	public static boolean isQQInstalled() {
		return AppUtil.isPackageInstalled(Gl.getAppContext(), "com.tencent.mobileqq");
	}

	public static int getSampleCount() {
		return SAMPLE_COUNT;
	}

	/**
	 * How long ago a time given as text in the pattern was, in AirNutDateUtil's relative form;
	 * text that does not parse is returned as it is.
	 */
	public static String getTimeElapse(String time, String pattern, boolean relative) {
		try {
			// A new formatter is made on every call, so no SimpleDateFormat instance is shared
			// between threads. relative chooses between formatRelativeTime and formatMonthDayTime.
			Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
			return relative ? AirNutDateUtil.formatRelativeTime(date.getTime())
					: AirNutDateUtil.formatMonthDayTime(date.getTime());
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * The nickname without blanks at either end and without line breaks.
	 */
	public static String filterNickname(String nickname) {
		if (nickname == null) {
			return null;
		}
		// Line breaks are removed before trimming, so " a\nb " becomes "ab".
		return nickname.replaceAll("[\\r\\n]", "").trim();
	}

	/** A log value without separators that would break the log line. */
	public static String formatValue(String value) {
		// Each carriage return, line feed and '|' becomes one space, so "a|b" gives "a b".
		return value == null ? "" : value.replaceAll("[\\r\\n|]", " ");
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, because catching InterruptedException cleared it and
			// callers higher up may need to see it.
			Thread.currentThread().interrupt();
		}
	}

	public static boolean isSportTipClosed() {
		// An unset key reads as false, meaning the tip counts as not closed.
		return MojiSharedPref.getInstance().getBoolean("sport_tip_closed", false);
	}
}
