/*
 * Walks the poster screen from the AQI home's more menu to the share dialog. Each step is judged
 * by snapshots of the canvas layout: bare, with a watermark added, after dragging it, and after
 * confirming. snapshot renders a view to a bitmap and drag sends a touch gesture. The AqiTestCase
 * helpers open the screens and find the shared image.
 */
package com.dradenix.airnut.personalshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.aqi.AqiTestCase;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.personalshare.watermark.AqiWatermark;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalShareMainActivityTest extends AqiTestCase {

	/**
	 * The poster from the home's more menu: the AQI watermark is chosen, dragged on the picture,
	 * kept in the poster by the confirm button, and the poster is shared.
	 */
	@Test
	public void aWatermarkIsPlacedMovedKeptInThePosterAndShared() throws Exception {
		AqiMainActivity home = openHome();
		home.findViewById(R.id.aqi_main_more_btn).performClick();
		// The more menu is a popup window, so its poster item is found in the latest popup's
		// content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.aqi_main_poster_share).performClick();
		Intent intent = nextStarted();
		assertEquals(PersonalShareMainActivity.class.getName(), intent.getComponent().getClassName());
		PersonalShareMainActivity poster = open(PersonalShareMainActivity.class, intent);
		RelativeLayout canvas = poster.findViewById(R.id.canvas_layout);
		Bitmap bare = snapshot(canvas);

		poster.findViewById(R.id.watermark_status).performClick();
		// Runs the work the click posts before the gallery is read.
		ShadowLooper.idleMainLooper();
		RecyclerView gallery = poster.findViewById(R.id.gallery_recycle_view);
		gallery.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		// The watermark is added as the canvas's last child.
		View watermark = canvas.getChildAt(canvas.getChildCount() - 1);
		assertTrue(watermark instanceof AqiWatermark);
		Bitmap placed = snapshot(canvas);
		assertFalse(placed.sameAs(bare));

		drag(watermark, canvas.getWidth() / 2f, canvas.getHeight() / 2f, -40, 60);
		assertFalse(snapshot(canvas).sameAs(placed));
		// The first gallery item still shows as selected after the drag.
		assertEquals(View.VISIBLE, gallery.getChildAt(0).findViewById(R.id.selected_img).getVisibility());

		poster.findViewById(R.id.bottom_confirm).performClick();
		ShadowLooper.idleMainLooper();
		// Confirm takes the watermark view off the canvas. The poster still differs from the bare
		// one, because the watermark is now part of the picture.
		assertEquals(-1, canvas.indexOfChild(watermark));
		assertFalse(snapshot(canvas).sameAs(bare));

		// Deleted first, so its size afterwards proves this share wrote it.
		sharedImage().delete();
		poster.findViewById(R.id.btn_common_header_right).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(PersonalShareMainActivity.class.getSimpleName(), share.getStringExtra("from"));
		assertTrue(sharedImage().length() > 0);
	}

	private static Bitmap snapshot(View view) {
		// A bitmap of the view's size; the view draws itself into it as it would on screen.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are in the watermark's own frame. From (x, y) the gesture moves to (x − 20,
		// y + 30) at 30 ms, then to (x − 40, y + 60) at 60 ms, and lifts there at 90 ms; all
		// events share the down time t.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
