/*
 * Covers the update offer on the AQI home. The stub server announces a release, and the popup's
 * buttons either dismiss it or start a download. The test then plays the download manager itself.
 * It writes the file, marks the request done, registers a package archive signed like the app and
 * broadcasts completion, after which the home decides whether to launch the installer. Pacing is
 * tested by moving back the stored time of the last update prompt and pausing and resuming the
 * home.
 */
package com.dradenix.airnut.activity.aqi;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestCase {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openAqiHome; every other helper needs it first.
	 */
	ActivityController<AqiMainActivity> home;

	@Before
	public void storage() {
		// As on a device, the public directories (Download/) lie in external storage, and the
		// FileProvider reads its roots for this test's storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// Empties FileProvider's static cache of path strategies, so content URIs are built from
		// this test's storage roots and not from an earlier test's.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<Object, Object>());
	}

	/** Opens the AQI home on Beijing and waits for its data and the update hint below it. */
	void openAqiHome() throws Exception {
		CityInfo city = new CityInfo();
		city.mCityId = 1;
		city.mCityName = "北京";
		// Beijing is the only city, so the home's single page asks the server for Beijing.
		CityManager.getInstance().addCity(city);
		home = Robolectric.buildActivity(AqiMainActivity.class).setup();
		// hintView is non-null only once the data and the hint below it are shown.
		waitFor(() -> home.get().hintView != null);
	}

	View popup() throws Exception {
		waitFor(() -> home.get().updateManager.isShowing());
		// The latest popup window is taken to be the update popup, since updateManager reported it
		// showing.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Leaves the screen and comes back to it, as the user does later. */
	void comeBack(boolean afterHalfADay) throws Exception {
		if (afterHalfADay) {
			// Thirteen hours back is past the 12-hour wait between prompts.
			MojiSharedPref.getInstance().putLong("moji_update_last_time", System.currentTimeMillis() - 13 * 3600 * 1000L);
		}
		// The prompt is checked again on resume, not only on create.
		home.pause().resume();
	}

	static void settle() throws Exception {
		// Twenty 50 ms sleeps give background work about a second of real time, and its posted
		// callbacks run after each sleep.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Plays the download manager: stores what the request's URL gives (or the given bytes). */
	void download(byte[] instead) throws Exception {
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The app saves the download id it was given; -1 means no request was made, and the lookup
		// below finds nothing.
		long id = MojiSharedPref.getInstance().getLong("moji_download_api_id", -1);
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		// The URL is still fetched when bytes are replaced, so a download the server cannot serve
		// fails here either way.
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			byte[] data = in.readAllBytes();
			Files.write(apk.toPath(), instead != null ? instead : data);
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The archive's manifest and signature, as the package manager would read them.
		PackageManager pm = app.getPackageManager();
		Signature signature = new Signature(new byte[]{1, 2, 3, 4});
		// The installed app and the archive get the same signature, so a signature comparison
		// between them matches.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		// The archive reports version 32100, the release the first test offers.
		archive.versionCode = 32100;
		archive.signatures = new Signature[]{signature};
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
		// Same action and id extra as the platform's download manager sends, so the app's receiver
		// matches it to its own request.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Runs the receiver's work queued on the main looper before the test looks for the
		// installer.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The user taps the update hint of the AQI home: with a newer release on the server the popup
	 * shows its notes; "update" downloads it, and once downloaded and checked it goes to the
	 * installer.
	 */
	@Test
	public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
		// The server now offers version 32100.
		StubServer.store().setUpgradeCode(32100);
		openAqiHome();
		home.get().hintView.performClick();
		View popup = popup();
		assertFalse(((TextView) popup.findViewById(R.id.update_info)).getText().toString().isEmpty());
		popup.findViewById(R.id.update_download_ok).performClick();
		// Tapping update closes the popup at once, before the download ends.
		assertFalse(home.get().updateManager.isShowing());

		download(null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is shared through the FileProvider's download root, not as a file URI.
		assertEquals("content://com.dradenix.airnut.fileprovider/download/airnut.apk", install.getData().toString());
	}

	/**
	 * After a close the popup waits 12 hours, and shows at most 4 times for one release; a newer
	 * release starts over. A download that does not match the release's checksum is not installed.
	 */
	@Test
	public void popupKeepsItsPaceAndABrokenDownloadIsNotInstalled() throws Exception {
		StubServer.store().setUpgradeCode(32100);
		openAqiHome();
		home.get().hintView.performClick();
		// Closing here counts as the first showing of this release.
		popup().findViewById(R.id.update_download_cancel).performClick();
		comeBack(false);
		settle();
		// Resuming right after a close, with no time moved, must not prompt again.
		assertFalse(home.get().updateManager.isShowing());
		// Each pass moves the last prompt 13 hours back and expects showings 2, 3 and 4.
		for (int shown = 2; shown <= 4; shown++) {
			comeBack(true);
			popup().findViewById(R.id.update_download_cancel).performClick();
		}
		comeBack(true);
		settle();
		// A fifth showing of the same release is refused even after the wait.
		assertFalse(home.get().updateManager.isShowing());

		// A new release code resets the count, so the popup shows again.
		StubServer.store().setUpgradeCode(32200);
		comeBack(true);
		popup().findViewById(R.id.update_download_ok).performClick();
		// The file gets bytes other than what the server sent for this release, so a check against
		// the release's checksum fails.
		download("broken".getBytes());
		// No installer is started for a file that fails the check.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
