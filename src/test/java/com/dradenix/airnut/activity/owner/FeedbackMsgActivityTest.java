/*
 * Tests FeedbackMsgActivity, the feedback chat, against the stub server. Earlier feedback is
 * seeded with direct send requests. The screen is checked to load the newest fifteen first and the
 * older ones on scrolling to the top. Sending is checked with a simulated GPS fix and with
 * NamingGeocoder in place of the platform geocoder, so the sent latitude, longitude and city id
 * come from that fix and the address it names. A failed send is forced by pointing the server
 * property at a bad path, then retried from the failure icon.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.FeedbackForSendRequest;
import com.dradenix.airnut.net.data.Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackMsgActivityTest extends OwnerTestCase {

	/** From settings: the newest page of earlier feedback shows, older pages come in above it. */
	@Test
	public void earlierFeedbackLoadsPageByPage() throws Exception {
		logIn(MOBILE);
		// Twenty items are sent oldest first, "earlier 1" to "earlier 20".
		sendEarlier(20);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingActivityTest.row(setting, R.string.contact_center).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		FeedbackMsgActivity feedback = Robolectric.buildActivity(FeedbackMsgActivity.class, intent).setup().get();

		waitFor(() -> feedback.feedbacks.size() == 15);
		// The first page holds the newest 15 of 20, so its top item is "earlier 6" (20 − 15 + 1).
		assertEquals("earlier 6", feedback.feedbacks.get(0).content);
		// the user scrolls up to the top of the list
		ListView list = feedback.findViewById(R.id.feedback_list);
		list.setSelection(0);
		// Runs the main looper for 100 ms so the scroll reaches the list's handling for loading
		// older items.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> feedback.feedbacks.size() == 20);
		// After the older page is merged in, all 20 are in order with "earlier 1" at the top.
		for (int i = 0; i < 20; i++) {
			assertEquals("earlier " + (i + 1), feedback.feedbacks.get(i).content);
		}
	}

	/** A message goes out with the device's location; one that failed is sent again from its icon. */
	@Test
	@Config(shadows = NamingGeocoder.class)
	public void messageIsSentWithTheLocationAndAFailedOneIsResent() throws Exception {
		logIn(MOBILE);
		// City code "010" is sent as city_id "10" below, so the code goes out as a number without
		// its leading zero.
		locateAt(39.9312, 116.4352, "010");
		FeedbackMsgActivity feedback = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
		// isListEmpty becomes true once the first load finds no earlier feedback.
		waitFor(() -> feedback.isListEmpty);
		EditText input = feedback.findViewById(R.id.input_feedback_msg);

		input.setText("PM2.5 读数偏高");
		feedback.findViewById(R.id.feedback_msg_send).performClick();
		waitFor(() -> StubServer.store().feedbackSent().size() == 1);
		Map<String, String> sent = StubServer.store().feedbackSent().get(0);
		assertEquals("PM2.5 读数偏高", sent.get("content"));
		assertEquals("39.9312", sent.get("latitude"));
		assertEquals("116.4352", sent.get("longitude"));
		assertEquals("10", sent.get("city_id"));
		// The first message sent into an empty list reloads the list from the server.
		waitFor(() -> !feedback.isLoading);

		// Sends read the server address from this property, so appending a path the server lacks
		// makes the next send fail. The original value is restored before the retry.
		String server = System.getProperty(StubServer.PROPERTY);
		System.setProperty(StubServer.PROPERTY, server + "/unreachable");
		input.setText("能加个夜间模式吗");
		feedback.findViewById(R.id.feedback_msg_send).performClick();
		// The new message is added at the end of the list when it is sent, so the test can hold
		// its object and watch its status.
		Feedback failed = feedback.feedbacks.get(feedback.feedbacks.size() - 1);
		waitFor(() -> failed.send_status == Feedback.SEND_STATUS.FAILED);
		System.setProperty(StubServer.PROPERTY, server);
		ListView list = feedback.findViewById(R.id.feedback_list);
		// populateItems makes the ListView create its child rows, so the last row's icon can be
		// clicked.
		shadowOf(list).populateItems();
		View failIcon = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.feedback_sended_fail);
		assertEquals(View.VISIBLE, failIcon.getVisibility());
		failIcon.performClick();
		waitFor(() -> failed.send_status == Feedback.SEND_STATUS.SUCCEED);
		assertEquals("能加个夜间模式吗", StubServer.store().feedbackSent().get(1).get("content"));
	}

	/** A location the geocoder names without a city code goes out with city id 0. */
	@Test
	@Config(shadows = NamingGeocoder.class)
	public void aLocationWithoutCityCodeIsSentWithCityZero() throws Exception {
		logIn(MOBILE);
		// A null city code leaves the citycode extra null, and the send falls back to city id 0.
		locateAt(31.2304, 121.4737, null);
		FeedbackMsgActivity feedback = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
		// Also waits for the location, so the send cannot go out before the fix is known.
		waitFor(() -> feedback.location != null && feedback.isListEmpty);

		((EditText) feedback.findViewById(R.id.input_feedback_msg)).setText("定位没有城市");
		feedback.findViewById(R.id.feedback_msg_send).performClick();
		waitFor(() -> StubServer.store().feedbackSent().size() == 1);
		assertEquals("31.2304", StubServer.store().feedbackSent().get(0).get("latitude"));
		assertEquals("0", StubServer.store().feedbackSent().get(0).get("city_id"));
	}

	/** Feedback this account sent before, oldest first. */
	private static void sendEarlier(int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			String content = "earlier " + i;
			// Each message is sent with empty latitude and longitude and city id 0.
			request(cb -> new FeedbackForSendRequest(content, "", "", 0, cb).doRequest());
		}
	}

	/** The device's location, and the place the geocoder names for it (with its city code). */
	private static void locateAt(double lat, double lng, String cityCode) {
		Context app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// The fix is delivered through the shadow LocationManager as if it came from the GPS
		// provider.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setLatitude(lat);
		address.setLongitude(lng);
		// The locality is always 北京; only the coordinates and the citycode extra differ between
		// tests.
		address.setLocality("北京");
		Bundle extras = new Bundle();
		extras.putString("citycode", cityCode);
		address.setExtras(extras);
		// This is a static field, so it replaces whatever an earlier test left there and stays
		// until the next call.
		NamingGeocoder.places = Collections.singletonList(address);
	}

	/** The device's geocoder, naming every place with the given addresses. */
	@Implements(Geocoder.class)
	public static class NamingGeocoder {
		/**
		 * Shared by all instances and tests, and empty until locateAt sets it, so without locateAt
		 * every lookup finds no place.
		 */
		static List<Address> places = Collections.emptyList();

		@Implementation
		protected static boolean isPresent() {
			// Reports that a geocoder is present, so Geocoder.isPresent() returns true under this
			// shadow.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates and maxResults are ignored, and every lookup returns the same list.
			return places;
		}
	}
}
