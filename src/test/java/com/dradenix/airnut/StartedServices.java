/*
 * Acts as the system for services the app starts, which Robolectric only records. take pulls out
 * the recorded start intents for one service class and keeps the others recorded. run builds that
 * service with each intent and drives it through create and its start command. Tests call take or
 * run after the app code has asked for a service start.
 */
package com.dradenix.airnut;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the services the app starts (Robolectric only records them): takes
 * the started intents of one service class and runs each through the service's start command, so
 * an IntentService handles it on its own worker thread.
 */
public final class StartedServices {

	private StartedServices() {
	}

	/** The intents started so far for the class, taken off the record. */
	public static List<Intent> take(Class<? extends Service> service) {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		List<Intent> taken = new ArrayList<Intent>();
		List<Intent> others = new ArrayList<Intent>();
		for (Intent intent : all) {
			// An intent without a component, such as an implicit one, is never taken and goes back
			// on the record.
			if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
				taken.add(intent);
			} else {
				others.add(intent);
			}
		}
		// The shadow keeps one list for all classes, so it is cleared and the other intents are
		// started again. Without this, a later take for another class would lose them, and a
		// second take would return these intents again.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		for (Intent intent : others) {
			RuntimeEnvironment.getApplication().startService(intent);
		}
		return taken;
	}

	/** Runs each started intent of the class; returns how many ran. */
	public static int run(Class<? extends Service> service) {
		List<Intent> intents = take(service);
		for (Intent intent : intents) {
			run(service, intent);
		}
		return intents.size();
	}

	public static <T extends Service> T run(Class<T> service, Intent intent) {
		// Flags 0 and start id 1 stand for a first plain start; the built service instance is
		// returned so callers can inspect it.
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}
}
