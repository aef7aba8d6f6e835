/*
 * Plays a today's-AQI push through NutIntentService to the shown notification, then opens the
 * notification's intent in SplashActivity. trackedTags reads event tags from the EventService
 * starts, showing that the push is counted on arrival and again on tap.
 */
package com.dradenix.airnut.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.StartedServices;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.entry.SplashActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventEntity;
import com.dradenix.airnut.event.EventService;
import com.dradenix.airnut.push.NutIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AQINotificationManagerTest extends AppTestCase {

	static List<EVENT_TAG> trackedTags() {
		List<EVENT_TAG> tags = new ArrayList<EVENT_TAG>();
		// take consumes the recorded starts, so each call returns only the tags tracked since the
		// last call, in start order.
		for (Intent intent : StartedServices.take(EventService.class)) {
			tags.add(((EventEntity) intent.getSerializableExtra("event")).mEventTag);
		}
		return tags;
	}

	/**
	 * Today's air quality pushed by the push SDK shows a notification; tapping it opens the
	 * launcher with the notification's extras, which counts the tap and opens the AQI home on the
	 * first city.
	 */
	@Test
	public void todaysAqiNotificationOpensTheAqiHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String json = "{\"name\":\"subscribe\",\"title\":\"今日空气\",\"alert\":\"北京 AQI 85 良\",\"flag\":1,\"cityid\":1}";
		// The message goes in as UTF-8 bytes in the payload extra.
		StartedServices.run(NutIntentService.class, new Intent(app, NutIntentService.class)
				.putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("今日空气", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("北京 AQI 85 良", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(trackedTags().contains(EVENT_TAG.PUSH_TODAY_SUCCESS_TEST));

		// The saved intent is what the notification's pending intent will open.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, tap).setup();
		// The click tag comes first, because the arrival tags were already taken.
		assertEquals(EVENT_TAG.PUSH_TODAY_CLICK_TEST, trackedTags().get(0));
		// Skips the first screen the launcher starts; the second is the AQI home.
		shadowOf(app).getNextStartedActivity();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(AqiMainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isFromNotification", false));
	}
}
