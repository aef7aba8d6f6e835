/*
 * Tests the advice screen reached from the home's advice block. It waits for the four advice rows
 * and compares the point and the ring's last part with what the app's own request gets from the
 * stub server. The ring is tapped at the hour halfway through that part, and the level must match
 * the home's. middleHour and tapAtHour turn a part's start and end hours into a touch point on the
 * ring.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.net.AQIAdviseRequest;
import com.dradenix.airnut.net.AQIAdviseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.AqiValueProvider;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AQISuggestActivityTest extends AqiTestCase {

	/**
	 * The located city's advice opens the next hours split by AQI level on a ring: the ring's last
	 * part, tapped, shows its level and the server's advice for it; the advice is shared.
	 */
	@Test
	public void eachPartOfTheRingShowsTheAdviceForItsLevel() throws Exception {
		AqiMainActivity home = openHome();
		home.adapter.getFragment(0).getView().findViewById(R.id.advice_layout).performClick();
		Intent intent = nextStarted();
		assertEquals(AQISuggestActivity.class.getName(), intent.getComponent().getClassName());
		AQISuggestActivity suggest = open(AQISuggestActivity.class, intent);
		RecyclerView advice = suggest.findViewById(R.id.aqi_advice_list);
		// The advice list loads asynchronously; four rows mark that the server answer has been
		// applied.
		waitFor(() -> advice.getAdapter() != null && advice.getAdapter().getItemCount() == 4);

		AQIAdviseResp expected = serverAdvice();
		assertEquals(expected.point.pointName + " 距" + expected.point.distance,
				((TextView) suggest.findViewById(R.id.aqi_suggest_point_info)).getText().toString());
		AQIAdviseResp.AQIData last = expected.data.get(expected.data.size() - 1);
		View ring = suggest.findViewById(R.id.aqi_suggest_ring);
		// Nothing draws the ring in the test, so it is drawn once into an off-screen bitmap before
		// the tap.
		ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
		tapAtHour(ring, middleHour(last));
		// Measures and lays out the list again at its current size, so the rows for the tapped
		// part are bound before child 0 is read.
		advice.measure(View.MeasureSpec.makeMeasureSpec(advice.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(advice.getHeight(), View.MeasureSpec.EXACTLY));
		advice.layout(advice.getLeft(), advice.getTop(), advice.getRight(), advice.getBottom());

		assertEquals(AqiValueProvider.getLevelText(last.aqiLevel), ((TextView) suggest.findViewById(R.id.aqi_level_text)).getText().toString());
		assertEquals(last.list.get(0).advise,
				((TextView) advice.getChildAt(0).findViewById(R.id.aqi_advice_item_text)).getText().toString());

		sharedImage().delete();
		suggest.findViewById(R.id.title_bar_suggest_share_btn).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(sharedImage().length() > 0);
	}

	/** The advice names the level now as the home names the city's level. */
	@Test
	public void levelNowIsTheLevelOnTheHome() throws Exception {
		View city = openHome().adapter.getFragment(0).getView();
		String level = ((TextView) city.findViewById(R.id.aqi_level)).getText().toString();
		city.findViewById(R.id.advice_layout).performClick();
		AQISuggestActivity suggest = open(AQISuggestActivity.class, nextStarted());
		RecyclerView advice = suggest.findViewById(R.id.aqi_advice_list);
		waitFor(() -> advice.getAdapter() != null && advice.getAdapter().getItemCount() == 4);
		String now = ((TextView) suggest.findViewById(R.id.aqi_level_text)).getText().toString();
		// The home's text may be longer than the advice's, so only a prefix match is required; the
		// message shows both on failure.
		assertTrue(level + " / " + now, level.startsWith(now));
	}

	/** What the server advises for the located position, asked with the app's own request. */
	private static AQIAdviseResp serverAdvice() throws Exception {
		AtomicReference<AQIAdviseResp> got = new AtomicReference<>();
		// Arguments 1, LAT and LNG are the same city and position the home locates; the reply is
		// what the screen should show.
		new AQIAdviseRequest(1, LAT, LNG, 11, new RequestCallback<AQIAdviseResp>() {
			@Override
			public void onRequestSucceed(AQIAdviseResp resp) {
				got.set(resp);
			}

			@Override
			public void onRequestErr(Throwable e) {
				// An error fails the test from the callback instead of leaving waitFor to run out.
				throw new AssertionError(e);
			}
		}).doRequest();
		waitFor(() -> got.get() != null);
		return got.get();
	}

	/** The clock hour halfway through a part of the ring (parts are at most 12 hours). */
	private static double middleHour(AQIAdviseResp.AQIData part) {
		// Start and end are clock hours on a 12-hour face. For start 10 and end 2, hours is 2 - 10
		// = -8, plus 12 gives 4, so the middle is 10 + 4 / 2.0 = 12.0.
		int start = Integer.parseInt(part.startTime);
		int hours = Integer.parseInt(part.endTime) - start;
		while (hours <= 0) {
			hours += 12;
		}
		return start + hours / 2.0;
	}

	/** A tap on the ring where the clock hand points at the hour. */
	private static void tapAtHour(View ring, double hour) {
		// Hour 3 points along +x, at angle 0, and each hour adds 30 degrees. Screen y grows
		// downward, so hour 6 gives 90 degrees and hour 12 gives -90, straight up.
		double angle = Math.toRadians((hour - 3) * 30);
		// The tap lands 40 px from the ring's centre. For hour 6 that is (width/2, height/2 + 40).
		float x = (float) (ring.getWidth() / 2 + 40 * Math.cos(angle));
		float y = (float) (ring.getHeight() / 2 + 40 * Math.sin(angle));
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap rather than a drag.
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
