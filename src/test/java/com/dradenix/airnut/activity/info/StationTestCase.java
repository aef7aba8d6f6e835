/*
 * Base class for station-screen tests. It signs the seeded owner in through the app's own
 * AccountManager, opens the AQI home, taps a station card, and steps through AirnutSplashActivity
 * into MainAirInfoActivity. Requests finish asynchronously, so logIn blocks on an AtomicBoolean
 * that the Done callback sets. runUntil advances the main looper clock and also sleeps, so server
 * replies have time to arrive. The login must come before the profile fetch, because the fetch
 * reads its id from AccountKeeper afterwards.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.aqi.AqiTestCase;
import com.dradenix.airnut.activity.entry.AirnutSplashActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station screens are reached from the owner's station home: signed in as the seeded owner
 * 10001 (北城小果; stations 客厅 5001 and 卧室 5002), the AQI home lists the stations, and a
 * station's card opens its home.
 */
public abstract class StationTestCase extends AqiTestCase {

	/**
	 * Id of the seeded 客厅 station, which is card 0 on the AQI home.
	 */
	protected static final long LIVING_ROOM = 5001;

	/** Signs the seeded owner in with the app's own login and profile requests. */
	protected static void logIn() throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		// The password is sent as its MD5 hash, and doRequest starts the request.
		AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, "13800000001", MD5Util.getMD5("123456"),
				new Done<MojiLoginResp>(done)).doRequest();
		waitFor(done::get);
		// The flag is reused for the second request, so it is cleared first; otherwise the next
		// wait would return at once.
		done.set(false);
		AccountManager.getInstance().fetchUserInfo(String.valueOf(AccountKeeper.getSnsId()), new Done<MojiUserInfoResp>(done));
		// Any request error throws from Done and fails the test, instead of leaving the flag
		// unset.
		waitFor(done::get);
	}

	/** Signs in, and opens the home of the station on the AQI home's card at index. */
	protected MainAirInfoActivity openStationHome(int card) throws Exception {
		logIn();
		AqiMainActivity home = openHome();
		ListView stations = page(home, 0).findViewById(R.id.lv_main_activity_air_nut);
		// The cards fill in after the stations load, so the test waits until the wanted index
		// exists.
		waitFor(() -> stations.getChildCount() > card);
		stations.getChildAt(card).findViewById(R.id.home_item_name_label).performClick();
		Intent splash = nextStarted();
		assertEquals(AirnutSplashActivity.class.getName(), splash.getComponent().getClassName());
		open(AirnutSplashActivity.class, splash);
		// Advances the main looper three seconds so the splash's delayed start of the station home
		// runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent main = nextStarted();
		assertEquals(MainAirInfoActivity.class.getName(), main.getComponent().getClassName());
		return open(MainAirInfoActivity.class, main);
	}

	/** Taps a row of the station home's settings menu (the title bar opens it). */
	protected static void tapSetting(MainAirInfoActivity station, int row) {
		station.findViewById(R.id.title_station).performClick();
		// The menu is a PopupWindow, fetched from the shadow application as the latest one shown.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(row).performClick();
		// Runs the work posted by the click, so the started activity is queued before the caller
		// reads it.
		ShadowLooper.idleMainLooper();
	}

	/** Lets the clock run in steps of 100 ms, with time for the server to answer, until done. */
	protected static void runUntil(Callable<Boolean> done) throws Exception {
		// At most 1000 rounds before failing: 100 s of looper time and about 10 s of real sleep.
		for (int i = 0; i < 1000; i++) {
			if (done.call()) {
				return;
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The real sleep gives background request threads time to deliver results, which the
			// looper then runs.
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	/**
	 * Request callback that sets the shared flag on success and turns any error into an
	 * AssertionError.
	 */
	private static final class Done<T> implements RequestCallback<T> {
		private final AtomicBoolean done;

		Done(AtomicBoolean done) {
			this.done = done;
		}

		@Override
		public void onRequestErr(Throwable e) {
			throw new AssertionError(e);
		}

		@Override
		public void onRequestSucceed(T resp) {
			done.set(true);
		}
	}
}
