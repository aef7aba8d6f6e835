/*
 * Robolectric base class whose @Before methods clear the app's static singletons, start the stub
 * server, publish its address in a system property and grant every permission the manifest
 * requests. @After cancels pending HTTP requests before stopping the server. waitFor drives the
 * main looper while answers from the server's threads come in. Subclasses get this setup for every
 * test without calling it.
 */
package com.dradenix.airnut;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;

import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.bluetooth.SportDataManager;
import com.dradenix.airnut.data.NutCtrl;
import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app's jobs: a fresh replacement server for each test, the app's
 * requests sent to it, and the permissions the app asks for granted, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The app keeps its stations, its Bluetooth controller and its event bus in singletons that
	 * would outlive the test's application; each test starts them afresh, as a new start of the
	 * app does.
	 */
	@Before
	public void freshSingletons() {
		// Writing null into these static fields leaves none of the objects an earlier test created
		// in these classes.
		ReflectionHelpers.setStaticField(NutCtrl.class, "instance", null);
		ReflectionHelpers.setStaticField(BleController.class, "instance", null);
		ReflectionHelpers.setStaticField(SportDataManager.class, "instance", null);
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	@Before
	public void startServer() throws Exception {
		// The value returned by StubServer.start is stored under StubServer.PROPERTY, and the
		// app's requests take their target from there.
		System.setProperty(StubServer.PROPERTY, StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Grants exactly the permissions the manifest requests, so the app's permission checks
		// pass.
		shadowOf(app).grantPermissions(permissions);
	}

	@After
	public void stopServer() {
		// Requests still out go with the test, as with the app's process; left alone, the HTTP
		// client would retry them against a closed port and keep its threads from later tests.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.dradenix.airnut.net.kernel.BaseAsyncRequest"), "CLIENT");
		// Cancelling comes before the server stops, so no request is still open when its port
		// closes.
		client.cancelAllRequests(true);
		StubServer.stop();
		System.clearProperty(StubServer.PROPERTY);
	}

	/** Runs the main looper until the condition holds, as answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of idling the looper and sleeping 50 ms, about five seconds of real
		// time, before the test fails.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}
}
