/*
 * Tests the weather-alert screen through the AQI home, using the stub server's city data. Beijing
 * has two alerts, shown as pages with indicator dots and a share action. A city with none shows a
 * tip instead. Alerts stored locally without the AQI detail are still shown and shared on a
 * default colour. The helpers from AqiTestCase open screens, wait for background work and read the
 * shared picture file.
 */
package com.dradenix.airnut.activity.alert;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.aqi.AqiTestCase;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.net.AqiInfoRequest;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeatherAlertActivityTest extends AqiTestCase {

	/**
	 * The home shows how many alerts are in force for the city (Beijing has two); the warning
	 * opens them as pages with dots, each with its advice, and the alerts are shared as a picture.
	 */
	@Test
	public void theCitysAlertsArePagesAndAreShared() throws Exception {
		AqiMainActivity home = openHome();
		TextView warning = page(home, 0).findViewById(R.id.weather_warning_text);
		// The count text comes from the number of alerts in force for page 0's city.
		assertEquals("2个预警", warning.getText().toString());
		warning.performClick();
		Intent intent = nextStarted();
		assertEquals(WeatherAlertActivity.class.getName(), intent.getComponent().getClassName());
		WeatherAlertActivity alerts = open(WeatherAlertActivity.class, intent);

		ViewPager pager = alerts.findViewById(R.id.pager_alert);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) alerts.findViewById(R.id.indicator_layout)).getChildCount());
		assertEquals("大风蓝色预警", text(pager.getChildAt(0), R.id.tv_alert_name));
		// The issuer line holds more after a space, so only its first word is compared.
		assertEquals("北京市气象台", text(pager.getChildAt(0), R.id.alert_ad).split(" ")[0]);
		assertEquals("霾黄色预警", text(pager.getChildAt(1), R.id.tv_alert_name));
		assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.rv_notices).getVisibility());
		// The no-alert tip is hidden whenever at least one alert page exists.
		assertEquals(View.GONE, alerts.findViewById(R.id.air_nut_and_tip).getVisibility());

		// Deleting the picture first means the size check afterwards proves this share wrote a new
		// one.
		sharedImage().delete();
		alerts.findViewById(R.id.btn_titlebar_share).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(-99, share.getIntExtra("city_id", 0));
		assertTrue(sharedImage().length() > 0);
	}

	/** A city with no alert in force shows no warning on the home, and the alert screen says so. */
	@Test
	public void aCityWithoutAlertsShowsTheTip() throws Exception {
		AqiMainActivity home = openHome();
		// Page 1 is the second city, which has no alert, so the whole warning block is gone rather
		// than showing zero.
		assertEquals(View.GONE, page(home, 1).findViewById(R.id.weather_warning_layout).getVisibility());

		WeatherAlertActivity alerts = open(WeatherAlertActivity.class,
				new Intent(home, WeatherAlertActivity.class).putExtra("city_id", 2));
		assertEquals(0, ((ViewPager) alerts.findViewById(R.id.pager_alert)).getAdapter().getCount());
		assertEquals(View.VISIBLE, alerts.findViewById(R.id.air_nut_and_tip).getVisibility());
		assertEquals(alerts.getString(R.string.warning_tip), ((TextView) alerts.findViewById(R.id.tv_stand_info)).getText().toString());
	}

	/** Alerts kept without the city's AQI detail (one in force) are shared on the default colour. */
	@Test
	public void alertsKeptWithoutDetailAreShared() throws Exception {
		// The callback may run on another thread, so the result is passed through an
		// AtomicReference and waited for.
		AtomicReference<AqiInfo> beijing = new AtomicReference<>();
		new AqiInfoRequest(1, new RequestCallback<AqiInfo>() {
			@Override
			public void onRequestErr(Throwable e) {
			}

			@Override
			public void onRequestSucceed(AqiInfo resp) {
				beijing.set(resp);
			}
		}).doRequest();
		waitFor(() -> beijing.get() != null);
		AqiInfo info = beijing.get();
		// Keeps only the first alert, so exactly one page is expected.
		info.alert.mAlert = info.alert.mAlert.subList(0, 1);
		// Without detail there is no AQI level to colour the share, which forces the default
		// colour C26.
		info.detail = null;
		// Stored under city 9 so the alert screen opened for id 9 finds this modified copy.
		AqiInfoProvider.getInstance().saveAqiInfo(9, info);

		WeatherAlertActivity alerts = open(WeatherAlertActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeatherAlertActivity.class).putExtra("city_id", 9));
		assertEquals(1, ((ViewPager) alerts.findViewById(R.id.pager_alert)).getAdapter().getCount());
		alerts.findViewById(R.id.btn_titlebar_share).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(alerts.getResources().getColor(R.color.C26), share.getIntExtra("color", 0));
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
