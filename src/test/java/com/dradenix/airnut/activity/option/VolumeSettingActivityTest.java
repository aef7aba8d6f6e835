/*
 * Moves VolumeSettingActivity's seek bar with synthetic touch events, tries the voice, then saves.
 * It checks the toast, the finished screen, the stub server's volume option for station 5001, and
 * the value Gl keeps for that station.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VolumeSettingActivityTest extends DeviceTestCase {

	/** The voice is tried at the chosen volume, then the volume is saved on the station and kept. */
	@Test
	public void voiceTriedThenVolumeSaved() throws Exception {
		login(OWNER);
		VolumeSettingActivity volume = start(VolumeSettingActivity.class, new Intent().putExtra("station-id", 5001L));
		SeekBar bar = (SeekBar) volume.findViewById(R.id.volume_setting_seekbar);
		// Gives the bar time to be laid out, since drag computes its target from getWidth().
		idleFor(100);
		drag(bar, 0.7f);
		int chosen = bar.getProgress();
		// The window of 60 to 80 around 70% of the track allows for rounding in how the bar maps
		// the x position to progress.
		assertTrue(chosen > 60 && chosen < 80);
		volume.findViewById(R.id.test_voice_row).performClick();
		// Trying the voice must show no toast at all within 2000 ms.
		assertFalse(passTime(2000, () -> ShadowToast.getTextOfLatestToast() != null));
		assertNull(ShadowToast.getTextOfLatestToast());

		volume.findViewById(R.id.top_rig_btn).performClick();
		assertTrue(passTime(3000, volume::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(chosen), StubServer.store().stationOptions(5001).get("volume"));
		assertEquals(String.valueOf(chosen), Gl.getVolume("5001"));
	}

	/** The user's finger drags the bar's thumb to the fraction of its track and lifts. */
	private static void drag(SeekBar bar, float fraction) {
		// x is measured along the track between the paddings. With 10 px padding on each side of a
		// 220 px bar, a fraction of 0.7 gives 10 + 0.7 × 200 = 150.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The press starts at the track's left edge, so the move is what sets the progress.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}
}
