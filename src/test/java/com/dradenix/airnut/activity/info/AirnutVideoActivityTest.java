/*
 * Opens the feature video screen directly and inspects its WebView through Robolectric's shadow,
 * which records the last URL loaded instead of rendering anything.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AirnutVideoActivityTest extends AppTestCase {

	/** The feature video page loads its player, and leaving unloads it so it stops playing. */
	@Test
	public void theVideoLoadsAndStopsOnLeaving() {
		AirnutVideoActivity video = Robolectric.buildActivity(AirnutVideoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AirnutVideoActivity.class)).setup().get();
		assertEquals("功能介绍", ((TextView) video.findViewById(R.id.my_device_title)).getText().toString());
		ShadowWebView player = shadowOf((WebView) video.findViewById(R.id.video_webview));
		// Only the prefix is checked, so the query parameters are free to vary.
		assertTrue(player.getLastLoadedUrl().startsWith("http://yuntv.letv.com/bcloud.html?"));

		video.findViewById(R.id.back_text).performClick();
		// The back button must load a blank page before finishing; replacing the page is what
		// stops the player.
		assertEquals("about:blank", player.getLastLoadedUrl());
		assertTrue(video.isFinishing());
	}
}
