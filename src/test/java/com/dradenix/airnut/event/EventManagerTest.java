/*
 * Follows tracked events, from EventManager.track or a notification tap, through EventService to
 * two receivers. One is the analytics call, which the UmengEvents shadow notes. The other is the
 * JSON event log file, which a later flush uploads to StubServer and deletes, unless there is no
 * network.
 */
package com.dradenix.airnut.event;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.StartedServices;
import com.dradenix.airnut.activity.entry.SplashActivity;
import com.dradenix.airnut.util.log.MojiLogUtil;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages has Robolectric instrument the analytics class, so the UmengEvents shadow
 * can take its calls.
 */
@Config(shadows = EventManagerTest.UmengEvents.class, instrumentedPackages = "com.umeng.analytics.MobclickAgent")
public class EventManagerTest extends AppTestCase {

	/** Notes the event ids handed to Umeng, then lets the analytics library take them as usual. */
	@Implements(MobclickAgent.class)
	public static class UmengEvents {
		/**
		 * A copy-on-write list, since ids may be added while the test's waits read the list.
		 */
		static final List<String> ids = new CopyOnWriteArrayList<String>();

		@Implementation
		protected static void onEvent(Context context, String id) {
			ids.add(id);
			// Calls the real method, so the library still receives the event.
			Shadow.directlyOn(MobclickAgent.class, "onEvent", ClassParameter.from(Context.class, context),
					ClassParameter.from(String.class, id));
		}

		@Implementation
		protected static void onEvent(Context context, String id, String label) {
			// Events with a label are noted as id:label, for example 5_aqi_rank_tab_click:pm25.
			ids.add(id + ":" + label);
			Shadow.directlyOn(MobclickAgent.class, "onEvent", ClassParameter.from(Context.class, context),
					ClassParameter.from(String.class, id), ClassParameter.from(String.class, label));
		}
	}

	final File log = new File(MojiLogUtil.LOG_DIR, "lla.log");

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A tap on the AQI notification is tracked: EventService hands it to Umeng and keeps it in the
	 * event log; the next start of the launcher flushes the log, which goes up to the server.
	 */
	@Test
	public void trackedTapGoesToUmengAndUpToTheServerOnTheNextFlush() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts with no log and no noted ids, so nothing left from before can satisfy the waits.
		log.delete();
		UmengEvents.ids.clear();
		Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
				.putExtra("isFromNotification", true).putExtra("isTodayAQI", true)).setup();
		// run is expected to report one EventService start caused by the tap.
		assertEquals(1, StartedServices.run(EventService.class));
		waitFor(() -> log.exists() && UmengEvents.ids.contains("5_push_today_click_test"));
		assertTrue(read(log).contains("\"key\":\"PUSH_TODAY_CLICK_TEST\""));
		// Writing the log uploads nothing; only the next launcher start flushes.
		assertEquals(0, StubServer.store().logUploadCount());

		Robolectric.buildActivity(SplashActivity.class).setup();
		// The flush is done once the server counts one upload and the log file is gone.
		waitFor(() -> StubServer.store().logUploadCount() == 1 && !log.exists());
	}

	/**
	 * Each tag goes only to the receivers it names, with its value; a flush without a network
	 * keeps the log for later.
	 */
	@Test
	public void eventsGoToTheirReceiversAndStayKeptWhileOffline() throws Exception {
		log.delete();
		UmengEvents.ids.clear();
		EventManager.getInstance().track(EVENT_TAG.MAIN_SLIDING_DRAWER_OPEN);
		EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, "pm25");
		// Each track call starts EventService once, so two starts are run.
		assertEquals(2, StartedServices.run(EventService.class));
		waitFor(() -> log.exists() && UmengEvents.ids.size() == 2);
		assertTrue(UmengEvents.ids.contains("5_main_sliding_drawer_open"));
		assertTrue(UmengEvents.ids.contains("5_aqi_rank_tab_click:pm25"));
		assertTrue(read(log).contains("\"key\":\"AQI_RANK_TAB_CLICK\",\"value\":\"pm25\""));
		// The drawer tag reaches the analytics call but is never written to the log.
		assertFalse(read(log).contains("MAIN_SLIDING_DRAWER_OPEN"));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		EventManager.getInstance().flush();
		Thread.sleep(300);
		// The sleep and the idle give any background or posted flush work time to act before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertEquals(0, StubServer.store().logUploadCount());
		assertTrue(log.exists());
	}
}
