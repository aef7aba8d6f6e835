/*
 * Base for Robolectric screen tests: each test starts with a cleared NutCtrl singleton and a
 * paused Choreographer, so display frames come only as the shadow clock moves. login chains three
 * requests (login, user info, home list), waiting for each answer in a one-slot array. It then
 * stores the returned stations in AccountKeeper, so subclasses call it before building activities.
 * pump, pass, passUntil and waitFor drive the main looper and move the shadow clock 16 ms per
 * task, and the view helpers act on views and search them as a user would.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.net.info.NutHomeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

/**
 * Tests of the owner's screens: a seeded owner (13800000001, stations 5001 and 5002, station 5001
 * followed and commented on by 10002) logs in through the app's own login request, and the home
 * list is fetched and kept as the login screens keep it.
 */
public abstract class OwnerTestCase extends AppTestCase {

	/**
	 * Mobiles passed to login; the seeded data decides which stations each one owns or follows.
	 */
	protected static final String OWNER = "13800000001";
	protected static final String OTHER = "13800000002";

	@Before
	public void freshStationState() throws Exception {
		// NutCtrl keeps its stations in statics: start each test from the stored (empty) state.
		Field instance = NutCtrl.class.getDeclaredField("instance");
		// setAccessible lets the set go through whatever the field's visibility is; setting null
		// on a static field needs no instance.
		instance.setAccessible(true);
		instance.set(null, null);
		// Display frames come as the looper's clock goes on, as on a device: the screens'
		// animations that restart themselves run frame by frame instead of all at once.
		ShadowChoreographer.setPaused(true);
		// The 16 ms frame delay matches the 16 ms that pump adds after each task, so each task run
		// moves the clock exactly one frame.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// These statics outlive a test, so -1 is written back to keep one test's selection from
		// leaking into the next.
		NutConst.selectNodeId = -1;
		NutConst.showMapAttention = -1;
	}

	/**
	 * Logs in as the user of the mobile and keeps the user's profile and home list, as
	 * LoginForPhoneActivity does.
	 */
	protected void login(String mobile) throws Exception {
		// The three callbacks share this slot, and it is cleared to null between requests so each
		// waitFor sees only the new answer. A failure also fills the slot, with the Throwable, so
		// the wait ends on errors too.
		final Object[] result = new Object[1];
		// The password is sent as its MD5 hash, as the login screen sends it.
		AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, mobile, MD5Util.getMD5("123456"),
				new Result<MojiLoginResp>(result)).doRequest();
		waitFor(() -> result[0] != null);
		result[0] = null;
		AccountManager.getInstance().fetchUserInfo(mobile, new Result<MojiUserInfoResp>(result));
		waitFor(() -> result[0] != null);
		result[0] = null;
		// The home request takes the sns id that AccountKeeper holds once the login has finished,
		// which is why every step waits for the one before.
		new NutHomeRequest(AccountKeeper.getSnsId(), new Result<NutHomeResp>(result)).doRequest();
		waitFor(() -> result[0] != null);
		NutHomeResp home = (NutHomeResp) result[0];
		AccountKeeper.getInstance().saveStationList(home.result);
		// The first station returned becomes the current one; an empty list would throw here.
		AccountKeeper.getInstance().saveCurrentStationId(home.result.get(0).id);
		// NutCtrl is cleared again so that its next use builds from the stations just saved, not
		// from any state made before they were.
		instanceReset();
	}

	/**
	 * Runs the main looper's due messages one by one, letting a frame's time (16 ms) pass after
	 * each, as on a device, for at most a quarter second: the app's scroll animators repost
	 * themselves at once until their time is up, which a clock that stands still never reaches,
	 * and running animations ask for a frame after each frame.
	 */
	protected static void pump() {
		// With 16 ms added per task, a 250 ms budget runs at most 16 tasks (16 × 16 = 256 ≥ 250).
		pump(250);
	}

	private static void pump(long budget) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The budget is counted on the shadow clock, which only the advances below move, so the
		// loop always ends.
		long end = SystemClock.uptimeMillis() + budget;
		while (SystemClock.uptimeMillis() < end) {
			long next = looper.getNextScheduledTaskTime().toMillis();
			// 0 means the queue is empty, and a later time means only delayed tasks remain. Either
			// way it returns without moving the clock; pass is what lets time reach delayed tasks.
			if (next == 0 || next > SystemClock.uptimeMillis()) {
				return;
			}
			looper.runOneTask();
			// Without this advance, an animator that reposts itself until its time is up would
			// never see time pass.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/**
	 * Pumps the main looper until the condition holds, as answers arrive from the server; the
	 * looper's clock goes with the time waited.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 100 rounds, about 5 s of real time. The real sleep lets answers from background
		// threads arrive before the next pump.
		for (int i = 0; i < 100; i++) {
			pump();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
			// The shadow clock moves by the same 50 ms, so timeouts on the looper follow the real
			// wait.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		}
		// fail throws AssertionError, ending the test with this message.
		fail("condition not reached");
	}

	/**
	 * Lets up to the given time pass on the main looper until the condition holds; answers from
	 * the server keep arriving meanwhile.
	 */
	protected static void passUntil(Callable<Boolean> condition, long millis) throws Exception {
		// Each round moves the clock at least 16 ms, plus any tasks run inside pump(100), so this
		// ends after at most millis/16 rounds.
		long end = SystemClock.uptimeMillis() + millis;
		while (SystemClock.uptimeMillis() < end) {
			pump(100);
			if (condition.call()) {
				return;
			}
			Thread.sleep(2);
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		fail("condition not reached");
	}

	/** Lets the given time pass on the main looper, frame by frame. */
	protected static void pass(long millis) {
		long end = SystemClock.uptimeMillis() + millis;
		while (SystemClock.uptimeMillis() < end) {
			// The remaining time is the budget, so pump never runs tasks past end. The frame
			// advance then makes delayed tasks due; pass(50) with an idle queue loops four times
			// (0, 16, 32, 48 → 64).
			pump(end - SystemClock.uptimeMillis());
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/**
	 * Puts the view on a display once: the host draws no frames itself, and some views work out
	 * what they show while they draw.
	 */
	protected static void look(View view) {
		// A view not yet laid out has width or height 0, which createBitmap rejects, hence the
		// minimum of 1.
		Bitmap screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		pump();
	}

	/** A tap as a user makes it: after the app's double-tap guard (Util.canClick) lets it through. */
	protected static void tap(View view) throws Exception {
		// The wait is in real time; moving the shadow clock does not take its place here.
		Thread.sleep(510);
		view.performClick();
		pump();
	}

	/** A finger drag on the view from (x0, y0) to (x1, y1), in the view's own coordinates. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. Moves follow every 10 ms in ten equal steps and the up
		// comes at t+110, so dragging 0→100 moves through 10, 20, … 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		pump();
	}

	/** The shown view under root whose text is the given text, or null. */
	protected static TextView findText(View root, String text) {
		// isShown skips hidden views and views in hidden parents. The search is depth first and
		// returns the first match in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Scrolls the list until a row shows the text, as a user looks for it; the text's view. */
	protected static TextView scrollTo(AbsListView list, String text) {
		pass(50);
		// getCount includes header and footer rows. Each selection gets 50 ms of frames so the
		// list can lay out that row before it is searched; null means no position ever showed the
		// text.
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			pass(50);
			TextView found = findText(list, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of the list that holds the view. */
	protected static View rowOf(View view) {
		// The view must sit inside an AbsListView; otherwise the climb runs out of parents and
		// throws.
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The nearest view with the id that holds the view (the view itself included). */
	protected static View holder(View view, int id) {
		// Gives null when no ancestor has the id; the climb stops at the first parent that is not
		// a View.
		while (view != null && view.getId() != id) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view;
	}

	/**
	 * Same reset as in freshStationState, used after login has saved new stations.
	 */
	private static void instanceReset() throws Exception {
		Field instance = NutCtrl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Writes either the error or the response into the shared slot; waitFor only checks for
	 * non-null, so callers must check which they got.
	 */
	private static class Result<T> implements RequestCallback<T> {
		final Object[] into;

		Result(Object[] into) {
			this.into = into;
		}

		@Override
		public void onRequestErr(Throwable e) {
			into[0] = e;
		}

		@Override
		public void onRequestSucceed(T resp) {
			into[0] = resp;
		}
	}
}
