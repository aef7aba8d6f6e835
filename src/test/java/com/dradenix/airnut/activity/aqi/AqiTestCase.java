/*
 * Shared setup for tests that start from the AQI home. It places the device in Beijing, saves the
 * user's cities and opens screens through Robolectric controllers. It records each controller so
 * tearDown can destroy it. The loaded check compares a page's update time with the test's start
 * time, so cached data from an earlier test does not count. If the first wait for both pages times
 * out, openHome reloads only the pages that are still missing and waits once more.
 */
package com.dradenix.airnut.activity.aqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The AQI screens start from the home with the user's cities: the located one (-99, found from
 * the device position set here) and others saved in the city list.
 */
public abstract class AqiTestCase extends AppTestCase {

	/** Dongcheng, Beijing: the server's nearest city is Beijing (1), nearest site 东城东四. */
	protected static final double LAT = 39.93;
	protected static final double LNG = 116.42;

	/**
	 * Wall-clock milliseconds at test start; loaded accepts only data with an update_time at or
	 * after this.
	 */
	protected long started;
	/**
	 * Every screen opened through open, kept in opening order for tearDown.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void firstCityShown() {
		started = System.currentTimeMillis();
		// Starts each test on the first page, whatever the last test left selected.
		Gl.setCurrentCityIndex(0);
	}

	/** Screens are closed at the end, so none of them hears the next test's events. */
	@After
	public void closeScreens() {
		// Latest first, so screens opened from another are torn down before the one that opened
		// them.
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
	}

	/** Opens a screen by its intent, as the system does. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the screen is on screen
		// when returned.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The device's position, as the platform location service reports it. */
	protected static void locateAt(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// A current fix time keeps the location from looking stale to code that checks its age.
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** A city already in the list, as the launcher or the add-city screen stores it. */
	protected static void keepCity(int id, String name) {
		CityInfo city = new CityInfo();
		city.mCityId = id;
		city.mCityName = name;
		// Writes through the app's city store, which the home reads when it opens.
		CityManager.getInstance().updateCity(city);
	}

	/** The home with the located city and Shanghai, once both pages hold fresh server data. */
	protected AqiMainActivity openHome() throws Exception {
		locateAt(LAT, LNG);
		// -99 is the located-city slot, kept as page 0, with Shanghai (2) as page 1.
		keepCity(-99, "定位");
		keepCity(2, "上海");
		// A null intent starts the home the way a launcher tap does, with no extras.
		final AqiMainActivity home = open(AqiMainActivity.class, null);
		try {
			// A waitFor that runs out throws AssertionError, which the catch below relies on.
			waitFor(() -> loaded(home, 0) && loaded(home, 1));
		} catch (AssertionError e) {
			// The app's shared HTTP client now and then loses a request to a connection the last
			// test's server took down; the page is loaded once more, as a pull would.
			for (int index = 0; index < 2; index++) {
				if (!loaded(home, index)) {
					home.adapter.getFragment(index).loadAqi();
				}
			}
			// A second failure is not caught and fails the test.
			waitFor(() -> loaded(home, 0) && loaded(home, 1));
		}
		return home;
	}

	/** The view of the home's page at index. */
	protected static View page(AqiMainActivity home, int index) {
		return home.adapter.getFragment(index).getView();
	}

	/** The page at index has AQI data that arrived during this test. */
	protected boolean loaded(AqiMainActivity home, int index) {
		AqiMainFragment page = home.adapter.getFragment(index);
		// The null checks cover pages not yet created and data not yet arrived.
		return page != null && page.aqiInfo != null && page.aqiInfo.update_time >= started;
	}

	protected static Intent nextStarted() {
		// Robolectric removes the intent it returns, so each started screen is seen once; null
		// means none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next screen a background task starts, once it has started it. */
	protected static Intent waitStarted() throws Exception {
		// A one-element array lets the lambda store the polled intent, since captured locals must
		// be effectively final.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** The image the share dialog is given, written by the screen that shares. */
	protected static File sharedImage() {
		// Must be the same path the sharing screens write to; the tests delete it and check its
		// length.
		return new File(Environment.getExternalStorageDirectory(), "moji/picture_to_share_history.jpg");
	}
}
