/*
 * Drives the first-run flow through Robolectric. On a fresh install, a splash start launches
 * TutorialActivity. The tutorial is then built from the captured intent, swiped page by page with
 * the base class's drag, look and pass helpers, and closed from its last page. A second splash
 * start checks that the tutorial does not come back. The test relies on the application-wide
 * started-activity queue being drained between the steps.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.entry.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends OwnerTestCase {

	/**
	 * The first start shows the tutorial: its five pages are swiped through and the last page's
	 * button closes it; the next start goes straight to the AQI home.
	 */
	@Test
	public void tutorialShowsOnce() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent tutorialIntent = app.getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
		// Drains one more start queued by the first splash, so the queue read after the second
		// splash holds only what that start queued.
		app.getNextStartedActivity();

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
		ViewPager pages = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
		pass(100);
		// Four right-to-left swipes, from x 280 to x 20, move through pages 0 to 4, so the pager
		// ends on page 4, the last of five.
		for (int page = 1; page < 5; page++) {
			drag(pages, 280, 200, 20, 200);
			// the pager settles on its page as it is drawn
			for (int frame = 0; frame < 40; frame++) {
				// Forty frames of 16 ms, about 640 ms in all, give the settle scroll time to
				// finish before the current item is read.
				look(tutorial.getWindow().getDecorView());
				pass(16);
			}
			assertEquals(page, pages.getCurrentItem());
		}
		assertEquals(5, pages.getAdapter().getCount());
		tap(tutorial.findViewById(R.id.tutorial_next));
		assertTrue(tutorial.isFinishing());

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(AqiMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// Null here proves that the second splash started nothing but the AQI home.
		assertNull(app.getNextStartedActivity());
	}
}
