package com.dradenix.airnut.activity.entry;

import android.content.Intent;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.main.TutorialActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

	/** First start: the location city is stored and the AQI home opens with the tutorial above it. */
	@Test
	public void firstStartOpensTheAqiHomeWithTheTutorialOnTop() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		List<CityInfo> cities = CityManager.getInstance().getCityList();
		assertEquals(1, cities.size());
		assertEquals(-99, cities.get(0).mCityId);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(TutorialActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		Intent home = app.getNextStartedActivity();
		assertEquals(AqiMainActivity.class.getName(), home.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(AqiMainActivity.class, home).setup().get());
		assertEquals(true, splash.isFinishing());
	}
}
