/*
 * Starts WebviewComActivity with a title extra and a URL extra, then checks that the title view
 * shows the one and the WebView was last asked to load the other.
 */
package com.dradenix.airnut.activity.base;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebviewComActivityTest extends AppTestCase {

	/** Started with a title and a page, the screen shows the title and loads the page. */
	@Test
	public void loadsThePageItIsStartedWith() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewComActivity.class)
				.putExtra("webview_title", "隐私政策").putExtra("webview_url", Constants.yinsi_url);
		WebviewComActivity screen = Robolectric.buildActivity(WebviewComActivity.class, intent).setup().get();
		assertEquals("隐私政策", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		WebView page = (WebView) screen.findViewById(R.id.webview_moji);
		// Robolectric's WebView records the last URL passed to it; nothing is actually fetched.
		assertEquals(Constants.yinsi_url, shadowOf(page).getLastLoadedUrl());
	}
}
