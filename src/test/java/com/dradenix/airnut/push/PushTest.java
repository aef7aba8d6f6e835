/*
 * Drives pushes through the app's services by hand. push() wraps a JSON message as the payload for
 * NutIntentService. For known message names, that service leads to a PushNotifService start, which
 * runWhenStarted waits for and runs. The tests open each notification's saved intent and check the
 * screen and station it leads to. They also check that messages for another sns id show nothing
 * and that PushDealService posts an event-bus message for an offline station.
 */
package com.dradenix.airnut.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.StartedServices;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.entry.SplashActivity;
import com.dradenix.airnut.activity.main.ImproveProposalActivity;
import com.dradenix.airnut.activity.main.MainSlidingActivity;
import com.dradenix.airnut.eventbus.PushMsgEvent;
import com.dradenix.airnut.service.PushDealService;
import com.dradenix.airnut.service.PushNotifService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

	/** A message as the push SDK hands it to the app's intent service. */
	static Intent push(String json) {
		// The payload extra holds the JSON as UTF-8 bytes.
		return new Intent(RuntimeEnvironment.getApplication(), NutIntentService.class)
				.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Waits for the intents the app starts for the service class and runs them. */
	static void runWhenStarted(final Class<? extends Service> service) throws Exception {
		final List<Intent> started = new ArrayList<Intent>();
		// The condition turns true as soon as a poll takes some intents; every intent taken is
		// kept and then run in start order.
		waitFor(() -> started.addAll(StartedServices.take(service)) || !started.isEmpty());
		for (Intent intent : started) {
			StartedServices.run(service, intent);
		}
	}

	static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/**
	 * The AQI home hands the app's push services to the push SDK, which reports its client id; a
	 * station alarm pushed to the signed-in user becomes a notification that opens the station's
	 * improvement advice.
	 */
	@Test
	public void stationAlarmPushOpensTheImprovementAdvice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The signed-in user's sns id; the messages carry theirs in the sns field.
		AccountKeeper.saveSnsId(10001);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Skips the first screen the launcher starts; the second is the AQI home, opened with its
		// intent.
		shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(AqiMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		// Runs the NutIntentService starts the home caused; after them the push client id gets
		// saved.
		runWhenStarted(NutIntentService.class);
		waitFor(() -> !AccountKeeper.getPushClientId().isEmpty());
		// Exactly one NutPushService start was recorded.
		assertEquals(1, StartedServices.take(NutPushService.class).size());

		StartedServices.run(NutIntentService.class, push(
				"{\"name\":\"an_al\",\"stationid\":5001,\"title\":\"客厅空气报警\",\"alert\":\"PM2.5 超标\",\"sns\":10001}"));
		// The alarm push leads to a PushNotifService start, which shows the notification.
		runWhenStarted(PushNotifService.class);
		waitFor(() -> notifications().size() == 1);
		Notification notification = notifications().get(0);
		assertEquals("客厅空气报警", notification.tickerText.toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class, open).setup().get();
		// Lets the main screen's delayed work run for 300 ms, after which it has started the
		// advice screen.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Intent advice = shadowOf(main).getNextStartedActivity();
		assertEquals(ImproveProposalActivity.class.getName(), advice.getComponent().getClassName());
		// The station id travels as a string extra.
		assertEquals("5001", advice.getStringExtra("station-id"));
	}

	/**
	 * Station ids from PushMsgEvent messages received while this test is registered on the event
	 * bus.
	 */
	final List<Long> pushedStations = new ArrayList<Long>();

	@Subscribe
	public void onPushMsg(PushMsgEvent event) {
		pushedStations.add(event.mStationID);
	}

	/**
	 * A push for another account shows nothing. A station going offline opens the station home on
	 * that station; through PushDealService it also tells the station list on the event bus, and
	 * its alarm notification opens the advice of the station.
	 */
	@Test
	public void pushesForOtherAccountsAreDroppedAndStationPushesOpenTheirStation() throws Exception {
		AccountKeeper.saveSnsId(10001);
		// Addressed to sns 10002, not the saved 10001, so it must show nothing.
		StartedServices.run(NutIntentService.class, push(
				"{\"name\":\"an_bt\",\"stationid\":5003,\"title\":\"书房电量低\",\"alert\":\"请充电\",\"sns\":10002}"));
		runWhenStarted(PushNotifService.class);
		StartedServices.run(NutIntentService.class, push(
				"{\"name\":\"an_ol\",\"stationid\":5002,\"title\":\"卧室掉线\",\"alert\":\"请检查网络\",\"sns\":10001}"));
		runWhenStarted(PushNotifService.class);
		// Only the offline push for this user shows; its intent opens the station home on 5002.
		waitFor(() -> notifications().size() == 1);
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainSlidingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5002", open.getStringExtra("push_station_id"));

		EventBus.getDefault().register(this);
		try {
			String offline = "{\"name\":\"an_ol\",\"stationid\":5002,\"title\":\"卧室掉线\",\"alert\":\"请检查网络\",\"sns\":10001}";
			// PushDealService takes the same JSON under the pushdata extra.
			StartedServices.run(PushDealService.class, new Intent().putExtra("pushdata", offline));
			// Each notification takes the clock's millisecond as its id: pushes come apart in time.
			Thread.sleep(5);
			String alarm = "{\"name\":\"an_al\",\"stationid\":5001,\"title\":\"客厅空气报警\",\"alert\":\"PM2.5 超标\",\"sns\":10001}";
			StartedServices.run(PushDealService.class, new Intent().putExtra("pushdata", alarm));
			// Three: the earlier offline notification plus one for each PushDealService run.
			waitFor(() -> notifications().size() == 3);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		// Only the offline push posted an event, for station 5002; the alarm did not.
		assertEquals(1, pushedStations.size());
		assertEquals(5002L, (long) pushedStations.get(0));
		// Finds, among the three, the notification that opens the advice screen.
		Intent advice = null;
		for (Notification notification : notifications()) {
			Intent saved = shadowOf(notification.contentIntent).getSavedIntent();
			if (ImproveProposalActivity.class.getName().equals(saved.getComponent().getClassName())) {
				advice = saved;
			}
		}
		assertEquals("5001", advice.getStringExtra("station-id"));
		// The advice screen starts with that intent.
		assertTrue(Robolectric.buildActivity(ImproveProposalActivity.class, advice).setup().get() != null);
		assertEquals(3, notifications().size());
	}

	/** A push with an unknown name or none is dropped: the service finishes it without notifying. */
	@Test
	public void pushesWithUnknownOrMissingNameAreDropped() throws Exception {
		AccountKeeper.saveSnsId(10001);
		// One unknown name and one missing name, both for the saved sns id.
		for (String json : new String[] {
				"{\"name\":\"an_xx\",\"stationid\":5002,\"title\":\"未知\",\"alert\":\"未知\",\"sns\":10001}",
				"{\"stationid\":5002,\"title\":\"无名\",\"alert\":\"无名\",\"sns\":10001}"}) {
			NutIntentService service = StartedServices.run(NutIntentService.class, push(json));
			// The service stopping itself marks that it has handled the push.
			waitFor(() -> shadowOf(service).isStoppedBySelf());
		}
		// Neither push started PushNotifService or showed a notification.
		assertTrue(StartedServices.take(PushNotifService.class).isEmpty());
		assertTrue(notifications().isEmpty());
	}

	/** Two stations going offline give two notifications, each opening its own station. */
	@Test
	public void eachStationNotificationOpensItsOwnStation() throws Exception {
		AccountKeeper.saveSnsId(10001);
		StartedServices.run(NutIntentService.class, push(
				"{\"name\":\"an_ol\",\"stationid\":5002,\"title\":\"卧室掉线\",\"alert\":\"请检查网络\",\"sns\":10001}"));
		runWhenStarted(PushNotifService.class);
		// The first notification is shown before the second push arrives.
		waitFor(() -> notifications().size() == 1);
		// Each notification takes the clock's millisecond as its request code: pushes come apart in time.
		Thread.sleep(5);
		StartedServices.run(NutIntentService.class, push(
				"{\"name\":\"an_ol\",\"stationid\":5003,\"title\":\"书房掉线\",\"alert\":\"请检查网络\",\"sns\":10001}"));
		runWhenStarted(PushNotifService.class);
		waitFor(() -> notifications().size() == 2);
		// Station ids the two notifications open, in either order.
		List<String> opened = new ArrayList<String>();
		for (Notification notification : notifications()) {
			opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("push_station_id"));
		}
		assertTrue(opened.contains("5002"));
		assertTrue(opened.contains("5003"));
	}
}
