/*
 * Launches the app in a single Robolectric test, as a launcher would, and reports what it shows.
 * It starts the stub server, grants the manifest's permissions and seeds a network location, then
 * finds the package's MAIN/LAUNCHER activity and builds it. Activities it starts are opened in
 * turn, with each new top's pending starts read next, until none remain. The looper then runs for
 * about three seconds so server answers arrive. Finally the texts of every opened screen are
 * printed and the top screen's decor view is drawn into a PNG.
 */
package com.dradenix.airnut;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, under Robolectric: the manifest's Application, then its
 * MAIN/LAUNCHER activity and the screens it opens, with the replacement server of stubs/ in
 * place of the app's hosts. Prints the texts on screen and writes target/start.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty(StubServer.PROPERTY, StubServer.start());
		System.out.println("Replacement server: " + StubServer.baseUrl());
		System.out.println("Application: " + Gl.getAppContext().getClass().getName());
		// The user grants what the app asks for.
		String[] permissions = Gl.getAppContext().getPackageManager().getPackageInfo(
				Gl.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf((Application) Gl.getAppContext()).grantPermissions(permissions);
		// The device knows where it is: central Beijing.
		LocationManager locations = (LocationManager) Gl.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Sets a last known location for the network provider, which the app can read without
		// waiting for an update.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(Gl.getAppContext().getPackageName());
		List<ResolveInfo> found = Gl.getAppContext().getPackageManager().queryIntentActivities(launch, 0);
		// Without a launcher activity the test ends once the Application has started.
		if (found.isEmpty()) {
			System.out.println("No launcher activity in the build yet: the Application ran alone.");
			return;
		}
		// When several activities match, the first is taken.
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		Activity top = Robolectric.buildActivity((Class<Activity>) launcher, launch).setup().get();
		// Open the screens the launcher starts, as the system would: in the order they were
		// started, the last one on top.
		List<Intent> started = new ArrayList<Intent>();
		List<Activity> screens = new ArrayList<Activity>();
		Intent next;
		// Pops the top screen's recorded starts one at a time; each goes to the front of started,
		// so the batch is opened in the reverse of the order popped.
		while ((next = shadowOf(top).getNextStartedActivity()) != null) {
			started.add(0, next);
			// Waits until the current top has no more pending starts, so the whole batch is opened
			// together.
			if (shadowOf(top).peekNextStartedActivity() != null) {
				continue;
			}
			// The last screen opened becomes top, and the next round reads the starts it made
			// while being built.
			for (Intent intent : started) {
				Activity opened = open(intent);
				if (opened != null) {
					top = opened;
					screens.add(opened);
				}
			}
			started.clear();
		}
		// Let the answers of the replacement server arrive.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		for (Activity screen : screens) {
			System.out.println((screen == top ? "Screen on top: " : "Screen below: ") + screen.getClass().getName());
			printTexts(screen.getWindow().getDecorView());
		}
		View root = top.getWindow().getDecorView();
		// A bitmap needs positive dimensions, so a view not yet laid out gives a 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		System.out.println("Opened: " + intent);
		// An implicit intent is resolved through the package manager and given that activity's
		// component, so its class can be loaded by name.
		if (intent.getComponent() == null) {
			ResolveInfo info = Gl.getAppContext().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("Not opened (no screen for it here): " + intent);
				return null;
			}
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews and their subclasses with non-empty text are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
