/*
 * Robolectric tests of the AQI home screen, run against the stub server through helpers that come
 * from AqiTestCase (openHome, open, locateAt, keepCity, waitFor, loaded, nextStarted, waitStarted,
 * sharedImage). Each test opens the activity, acts on it by clicks, raw touch events or direct
 * fragment calls, and then polls until the asynchronous load or activity start it expects has
 * happened. Pages are reached through home.adapter. Each page fragment keeps its last response in
 * aqiInfo, so a reload is detected by comparing that reference before and after.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.personalshare.PersonalShareMainActivity;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.view.AqiForecastView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Canvas drawing write real pixels, so the forecast bitmap drawn below holds
 * colours that contains() can find.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AqiMainActivityTest extends AqiTestCase {

	/**
	 * One page per city: the located city is found from the device position and the LBS query
	 * (Beijing), and each page shows its AQI, 48-hour curve and daily forecast from the server.
	 */
	@Test
	public void eachCityPageShowsItsAqiCurveAndForecast() throws Exception {
		AqiMainActivity home = openHome();

		// The located city is first in the list, and its real id 1 is the city_id that page 0 is
		// expected to show.
		CityInfo located = CityManager.getInstance().getCityList().get(0);
		assertEquals(1, located.getRealCityId());
		assertEquals("北京", located.mCityName);
		assertEquals("北京", ((TextView) home.findViewById(R.id.aqi_main_city_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.aqi_main_location_icon).getVisibility());
		// Two pages are checked: page 0 must hold city 1 and page 1 must hold city 2.
		for (int page = 0; page < 2; page++) {
			View view = home.adapter.getFragment(page).getView();
			AqiInfo info = home.adapter.getFragment(page).aqiInfo;
			assertEquals(page == 0 ? 1 : 2, info.city_id);
			assertEquals(AqiValueProvider.getAqiLevelText(info.detail.aqi), ((TextView) view.findViewById(R.id.aqi_level)).getText().toString());
			assertEquals(home.getString(R.string.aqi_rank, info.rank), ((TextView) view.findViewById(R.id.rank)).getText().toString());
			// 48 hourly columns span several screens
			assertEquals(48, info.hour_forecasts.size());
			// The 48 hourly columns must lay out wider than five full screen widths.
			assertTrue(view.findViewById(R.id.hour48View).getWidth() > 5 * UiUtil.getScreenWidth());
			// the forecast bars are drawn in the colour of each day's level
			AqiForecastView forecast = view.findViewById(R.id.world_view_forecast);
			// createBitmap rejects a zero width or height, so the forecast view must already be
			// laid out. ARGB_8888 keeps full colour ints for the exact comparison.
			Bitmap drawn = Bitmap.createBitmap(forecast.getWidth(), forecast.getHeight(), Bitmap.Config.ARGB_8888);
			forecast.draw(new Canvas(drawn));
			// Only the second daily forecast's level colour is required, and it must appear in at
			// least one pixel.
			assertTrue(contains(drawn, AqiValueProvider.getAqiLevelColor(info.day_forecasts.get(1).getAqi())));
		}
	}

	/**
	 * Scans column by column and returns true on the first pixel whose ARGB int equals the colour
	 * exactly, alpha included; if no pixel matches it returns false.
	 */
	private static boolean contains(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	/** Pulling the page down reloads the city's AQI from the server. */
	@Test
	public void pullingThePageDownReloadsIt() throws Exception {
		AqiMainActivity home = openHome();
		AqiMainFragment page = home.adapter.getFragment(0);
		// The old reference is held so that a reload can be told apart by identity, not by
		// content.
		AqiInfo before = page.aqiInfo;

		SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_refresh_layout_airnut);
		long t = SystemClock.uptimeMillis();
		// The pull goes down the horizontal middle of the layout.
		float x = swipe.getWidth() / 2f;
		// The finger goes down at y 20 and moves 60 px every 16 ms ten times, to y 620. It lifts
		// at 200 ms, a pull of 600 px in all.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 60, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 620, 0));
		assertTrue(swipe.isRefreshing());
		// the spinner's move into place ends a view animation, which only a drawn window runs
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i) instanceof ImageView) {
				// onAnimationEnd is protected on View, so it is called by reflection on the
				// layout's ImageView child.
				Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
				animationEnd.setAccessible(true);
				animationEnd.invoke(swipe.getChildAt(i));
			}
		}

		// Both conditions are needed: a new response object and the spinner cleared, so the
		// refresh has fully finished.
		waitFor(() -> page.aqiInfo != before && !swipe.isRefreshing());
		// With a delta of 0, any difference in update_time passes; the server must stamp each
		// response anew.
		assertNotEquals(before.update_time, page.aqiInfo.update_time, 0);
	}

	/** The located page, moved from a city without weather alerts to one with them, shows the alerts. */
	@Test
	public void alertsShowOnceTheLocatedCityHasThem() throws Exception {
		// The test starts at a position whose city has no alerts, with the located entry kept
		// under id -99.
		locateAt(31.23, 121.47);
		keepCity(-99, "定位");
		AqiMainActivity home = open(AqiMainActivity.class, null);
		waitFor(() -> loaded(home, 0));
		AqiMainFragment page = home.adapter.getFragment(0);
		View alertIcon = page.getView().findViewById(R.id.weather_warning_icon);
		assertEquals(View.GONE, alertIcon.getVisibility());

		// The test moves back to the base position, which the next load must resolve to city 1.
		locateAt(LAT, LNG);
		AqiInfo before = page.aqiInfo;
		// The reload is triggered directly rather than by a pull gesture.
		page.loadAqi();
		waitFor(() -> page.aqiInfo != before);
		assertEquals(1, page.aqiInfo.city_id);
		// isShown also requires every ancestor to be visible, not just the icon itself.
		assertTrue(alertIcon.isShown());
	}

	/** A city tapped in the drawer's list becomes the page on screen. */
	@Test
	public void aCityTappedInTheDrawerIsShown() throws Exception {
		AqiMainActivity home = openHome();

		home.findViewById(R.id.aqi_main_menu_icon).performClick();
		// Idling the main looper for one second lets the drawer open and its list fill.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView cities = home.findViewById(R.id.slide_menu_city_list);
		// Both cities must be rendered as rows in the drawer.
		assertEquals(2, cities.getChildCount());
		cities.getChildAt(1).findViewById(R.id.city_contentView).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// The tapped second row must move the pager to item 1.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.scan_main_pager)).getCurrentItem());
		assertEquals("上海", ((TextView) home.findViewById(R.id.aqi_main_city_name)).getText().toString());
		// The location icon belongs only to the located city's page.
		assertEquals(View.GONE, home.findViewById(R.id.aqi_main_location_icon).getVisibility());
	}

	/** The more menu opens the poster editor, and shares a picture of the home screen. */
	@Test
	public void theMoreMenuOpensThePosterAndSharesTheScreen() throws Exception {
		AqiMainActivity home = openHome();

		home.findViewById(R.id.aqi_main_more_btn).performClick();
		// The menu is the latest popup recorded by the application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.aqi_main_poster_share).performClick();
		assertEquals(PersonalShareMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Choosing an entry must close the menu.
		assertFalse(menu.isShowing());

		// The old image is deleted first, so a non-empty file afterwards proves a fresh write.
		sharedImage().delete();
		home.findViewById(R.id.aqi_main_more_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.aqi_main_screen_share).performClick();
		// The share screen is started asynchronously, after the screenshot is taken, so the test
		// waits for it.
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// The id sent is -99, the id under which the located city is kept, not its real city id.
		assertEquals(-99, share.getIntExtra("city_id", 0));
		assertTrue(sharedImage().length() > 0);
	}

	/** The hint bar asks the server for an update, and a newer version is offered in a window. */
	@Test
	public void theHintBarOffersANewerVersion() throws Exception {
		// The server is set to report a newer version before the screen opens, so the hint bar
		// appears.
		StubServer.store().setUpgradeCode(32100);
		AqiMainActivity home = openHome();

		assertTrue(home.hintView.isShown());
		home.hintView.performClick();
		// The update check runs through the server, so the test waits for its window.
		waitFor(() -> home.updateManager.isShowing());
		assertEquals(View.GONE, home.hintView.getVisibility());
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.getContentView().findViewById(R.id.update_download_ok).isShown());
	}
}
