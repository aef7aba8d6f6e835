/*
 * Tests AboutActivity's version line and its clickable links. A link opens through an ACTION_VIEW
 * intent only when the package manager resolves one. So the test first taps with no handler
 * registered and expects a toast. It then registers a handler for each URL with browser() and
 * expects the taps to start activities carrying those URLs.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends OwnerTestCase {

	/** The version shows; a link opens in the browser, or a toast says nothing can open it. */
	@Test
	public void showsTheVersionAndOpensItsLinks() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version text is the fixed V3.2.0_ prefix followed by Gl's channel name.
		assertEquals("V3.2.0_" + Gl.getChannel(), text(about, R.id.about_version));
		assertEquals("关于", text(about, R.id.title_text));

		TextView agreement = about.findViewById(R.id.agreement_text);
		tap(agreement);
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals(about.getString(R.string.about_scheme), ShadowToast.getTextOfLatestToast());

		browser(about, "http://weibo.com/vendor");
		// AboutActivity.getMissingPermissions() yields the agreement link's URL, as the later
		// assertion on the agreement tap shows.
		browser(about, AboutActivity.getMissingPermissions());
		tap(about.findViewById(R.id.weibo_text));
		assertEquals("http://weibo.com/vendor", shadowOf(about).getNextStartedActivity().getDataString());
		tap(agreement);
		assertEquals(AboutActivity.getMissingPermissions(), shadowOf(about).getNextStartedActivity().getDataString());
	}

	/** A browser that opens the url. */
	private static void browser(AboutActivity about, String url) {
		// Registers this ResolveInfo for a VIEW intent on exactly this Uri, so only a link equal
		// to url finds a handler.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example.browser";
		info.activityInfo.name = "org.example.browser.Main";
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	/** A tap on the link, over half a second after the last one (Util.canClick drops quicker taps). */
	private static void tap(TextView link) throws InterruptedException {
		Thread.sleep(600);
		Spanned text = (Spanned) link.getText();
		// Clicks the first ClickableSpan in the text; a link text with no span throws here.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
	}
}
