/*
 * Covers the two ways the app keeps DaemonService running. The first is a periodic job that
 * JobSchedulerService turns into a daemon start. The second is a sync account whose adapter, bound
 * through SyncService, starts the daemon when a sync runs. StartedServices records service starts
 * so the test can take them and run each by hand.
 */
package com.dradenix.airnut.keepalive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Process;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.StartedServices;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.keepalive.syncaccount.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepAliveTest extends AppTestCase {

	/**
	 * The app's start schedules job 1; when the system runs it, DaemonService starts and, below
	 * Android 7.1, stays in the foreground while CancelNotificationService takes its notification
	 * away.
	 */
	@Test
	public void scheduledJobStartsTheDaemonInTheForeground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Looked up by id 1; if no such job is pending, the next line fails.
		JobInfo job = shadowOf(scheduler).getPendingJob(1);
		assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
		assertTrue(job.isPeriodic());

		JobSchedulerService jobService = Robolectric.buildService(JobSchedulerService.class).create().get();
		// false from onStartJob tells the scheduler the work is done and nothing keeps running for
		// the job. The parameters carry job id 1 and empty bundles.
		assertFalse(jobService.onStartJob(new JobParameters(null, null, 1, new PersistableBundle(), new Bundle(),
				null, 0, false, false, false, null, null, null)));
		// take removes the recorded starts, so the daemon intent is run only once, below.
		List<Intent> daemon = StartedServices.take(DaemonService.class);
		assertEquals(1, daemon.size());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The foreground branch is for releases below Android 7.1: the daemon runs on one.
		int sdk = Build.VERSION.SDK_INT;
		// N is API 24, below 7.1's 25; the finally restores the real level so later tests see it
		// unchanged.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
		try {
			DaemonService service = StartedServices.run(DaemonService.class, daemon.get(0));
			assertEquals(102, shadowOf(service).getLastForegroundNotificationId());
			assertEquals(1, shadowOf(notifications).getAllNotifications().size());
			// CancelNotificationService was started once, by the daemon, and is run here.
			assertEquals(1, StartedServices.run(CancelNotificationService.class));
			// Taking the notification away leaves the daemon in the foreground.
			assertFalse(shadowOf(service).isForegroundStopped());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// Checked after the SDK level is restored: the cancel service removed the one
		// notification.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	/**
	 * The AQI home creates the sync account with an hourly sync; when the system syncs it through
	 * SyncService, the adapter starts DaemonService.
	 */
	@Test
	public void syncAccountIsServedBySyncService() throws Exception {
		CityInfo city = new CityInfo();
		city.mCityId = 2;
		city.mCityName = "上海";
		// A stored city with id 2 is in place before the home opens.
		CityManager.getInstance().addCity(city);
		Robolectric.buildActivity(AqiMainActivity.class).setup();
		Account account = new Account("airnut", "com.dradenix.airnut.authaccount");
		Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(account.type);
		assertEquals(1, accounts.length);
		String authority = "com.dradenix.airnut.account";
		// 1 means the account is syncable for this authority.
		assertEquals(1, ContentResolver.getIsSyncable(account, authority));
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, authority);
		// The period is in seconds: 3600 is one hour.
		assertEquals(3600, periodic.get(0).period);

		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		// Binding with the sync adapter action gives the adapter's binder, used here through its
		// interface as the system would.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
		// An array, so the anonymous callback can set the flag that the wait later reads.
		final boolean[] finished = {false};
		// The system's sync manager is the caller.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				finished[0] = true;
			}
		}, authority, account, new Bundle());
		// Clears the faked calling uid, so later binder calls are not seen as the system's.
		ShadowBinder.reset();
		waitFor(() -> finished[0]);
		// Once the sync finishes, the adapter has made exactly one daemon start.
		assertEquals(1, StartedServices.take(DaemonService.class).size());
	}
}
