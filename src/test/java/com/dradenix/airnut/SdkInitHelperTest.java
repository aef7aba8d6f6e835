/*
 * Checks the timing of what SdkInitHelper.initSdk starts, on top of AppTestCase's fresh singletons
 * and server. The test registers itself on the default EventBus to record the action of every
 * BleSendDataEvent, counts starts of BleDiscoveryGattService as reconnect passes, and advances the
 * main looper clock in whole seconds. Consent and the BLE feature flag decide whether the service
 * is bound and whether the loop runs.
 */
package com.dradenix.airnut;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.dradenix.airnut.bleconn.bluetooth.BleDiscoveryGattService;
import com.dradenix.airnut.bleconn.event.BleSendDataEvent;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkInitHelperTest extends AppTestCase {

	final Application app = RuntimeEnvironment.getApplication();
	final List<Integer> commands = new ArrayList<Integer>();

	@Subscribe
	public void onSend(BleSendDataEvent event) {
		// Actions are kept in arrival order for the assertions.
		commands.add(event.action);
	}

	@Before
	public void listen() {
		// Registers on the bus that AppTestCase recreates for each test; unregistering after the
		// test keeps this object from receiving later events.
		EventBus.getDefault().register(this);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(this);
	}

	int reconnectPasses() {
		// Each read counts the starts since the previous read, which is why the test reads once
		// before advancing time.
		return StartedServices.take(BleDiscoveryGattService.class).size();
	}

	static void after(int seconds) {
		// Advances looper time only; nothing waits in real time.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Once the user has agreed to the privacy terms, the SDK start binds the BLE service and runs
	 * the reconnect loop: a pass after 5 s and then every 32 s, and one history read after 80 s.
	 */
	@Test
	public void consentStartsTheReconnectLoopAndTheHistoryRead() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		AirnutSharedPreferences.getInstance().putBoolean(AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, true);
		SdkInitHelper.initSdk(app);
		// The one bound connection is the BLE service binding made by initSdk.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		reconnectPasses();
		// At 4 s the first pass is not yet due; it comes at 5 s, and the second at 37 s, 32 s
		// later.
		after(4);
		assertEquals(0, reconnectPasses());
		after(1);
		assertEquals(1, reconnectPasses());
		after(32);
		assertEquals(1, reconnectPasses());
		assertTrue(commands.isEmpty());
		// From 37 s to 80 s there is one more pass, at 69 s, and the single history read, posted
		// as action 33.
		after(43);
		assertEquals(1, reconnectPasses());
		assertEquals(1, commands.size());
		assertEquals(33, (int) commands.get(0));
	}

	/**
	 * Without consent the SDK start does nothing. With consent on a device without BLE the loop
	 * ends at its first turn, while the history read still comes.
	 */
	@Test
	public void noLoopWithoutConsentNorWithoutBle() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		SdkInitHelper.initSdk(app);
		after(80);
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(0, reconnectPasses());
		assertTrue(commands.isEmpty());

		AirnutSharedPreferences.getInstance().putBoolean(AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, true);
		// The second start has consent but no BLE feature: no pass in 80 s, yet one command
		// arrives.
		SdkInitHelper.initSdk(app);
		after(80);
		assertEquals(0, reconnectPasses());
		assertEquals(1, commands.size());
	}
}
