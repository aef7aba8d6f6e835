/*
 * Drives the splash screen under Robolectric and checks what it leaves behind: the city list in
 * CityManager, the activities it starts in order, and the intents it sends to EventService. The
 * shadow application's queues of started activities and services are shared across the whole test.
 * Each getNext call consumes one entry, so the assertions must pull entries in the order the
 * splash starts them. nextEvent discards unrelated service starts until it reaches one for
 * EventService.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Intent;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.main.TutorialActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventEntity;
import com.dradenix.airnut.event.EventService;
import com.dradenix.airnut.util.log.MojiLogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

	/** First start: the location city is stored and the AQI home opens with the tutorial above it. */
	@Test
	public void firstStartOpensTheAqiHomeWithTheTutorialOnTop() {
		// setup() runs the full create-start-resume lifecycle, so all of the splash's start-up
		// work has happened before the assertions below.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		List<CityInfo> cities = CityManager.getInstance().getCityList();
		assertEquals(1, cities.size());
		// A fresh start must leave exactly one city, and its id must be -99.
		assertEquals(-99, cities.get(0).mCityId);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The tutorial is started before the home, so it comes off the queue first. Swapping these
		// two reads would fail both class checks.
		assertEquals(TutorialActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		Intent home = app.getNextStartedActivity();
		assertEquals(AqiMainActivity.class.getName(), home.getComponent().getClassName());
		// Building the home from the very intent the splash sent checks that its extras are enough
		// for it to start.
		assertNotNull(Robolectric.buildActivity(AqiMainActivity.class, home).setup().get());
		assertEquals(true, splash.isFinishing());
	}

	/** The event the screen handed to the event service, or null when it sent none. */
	private static Intent nextEvent(ShadowApplication app) {
		Intent service;
		// Each call removes one intent from the queue, so non-matching starts are dropped for
		// good. The loop ends with null once the queue is empty.
		while ((service = app.getNextStartedService()) != null) {
			if (EventService.class.getName().equals(service.getComponent().getClassName())) {
				return service;
			}
		}
		return null;
	}

	/** Opened from a notification: the click on that push (today's or tomorrow's) is logged for upload. */
	@Test
	public void openedFromANotificationRecordsThePushClick() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent today = new Intent().putExtra("isFromNotification", true).putExtra("isTodayAQI", true);
		Robolectric.buildActivity(SplashActivity.class, today).setup();
		// Read only to reach the home intent queued behind it.
		app.getNextStartedActivity(); // the tutorial, above the AQI home
		assertTrue(app.getNextStartedActivity().getBooleanExtra("isFromNotification", false));
		Intent event = nextEvent(app);
		// With isTodayAQI set, the today tag is sent; the second launch below leaves that extra
		// out and gets the tomorrow tag.
		assertEquals(EVENT_TAG.PUSH_TODAY_CLICK_TEST, ((EventEntity) event.getSerializableExtra("event")).mEventTag);

		// Running the service with the captured intent makes it write the event to the log.
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(EventService.class, event).create().startCommand(0, 1);
		File log = new File(MojiLogUtil.LOG_DIR, "lla.log");
		// The log file is polled with waitFor, since it may not exist or hold the entry as soon as
		// startCommand returns. The JSON key must equal the tag's name.
		waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
				.contains("\"key\":\"PUSH_TODAY_CLICK_TEST\""));

		Intent tomorrow = new Intent().putExtra("isFromNotification", true);
		Robolectric.buildActivity(SplashActivity.class, tomorrow).setup();
		assertEquals(EVENT_TAG.PUSH_TOMORROW_CLICK_TEST, ((EventEntity) nextEvent(app).getSerializableExtra("event")).mEventTag);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A plain launch without the notification extra must send no event, so the queue drains to
		// null.
		assertEquals(null, nextEvent(app));
	}
}
