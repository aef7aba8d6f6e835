/*
 * Checks the owner home screen for seeded user 10001 after another user has commented on one
 * station and applied to visit the other. The nickname must show, and the message badge must count
 * both messages. A gallery picture cropped to a JPEG must become the header background, be stored
 * on the server, be mirrored into AccountKeeper and be uploaded exactly once.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OwnerHomeActivityTest extends OwnerTestCase {

	/** The profile and the count of unread messages show; a gallery picture becomes the background. */
	@Test
	public void profileBadgeAndNewBackground() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(OTHER_MOBILE);
		comment(5001, "客厅的空气真不错");
		applyVisit(5002, "想看看卧室的甲醛");
		logIn(MOBILE);

		OwnerHomeActivity home = Robolectric.buildActivity(OwnerHomeActivity.class).setup().get();
		assertEquals("北城小果", ((TextView) home.findViewById(R.id.tv_owner_name)).getText().toString());
		TextView badge = ReflectionHelpers.getField(home.findViewById(R.id.rl_owner_message), "badgeView");
		// The badge is filled by a request, so the test waits for it to become visible; one
		// comment plus one visit application gives 2.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		View header = home.findViewById(R.id.header_bg_view);
		header.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo_gallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// The gallery is asked for content with ACTION_GET_CONTENT, and its result must lead
		// straight to a crop intent.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AccountSettingActivityTest.galleryPicture(home)));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertNull(ShadowToast.getTextOfLatestToast()); // the output file could be made (no rc_nosdcardOrProtocted)
		AccountSettingActivityTest.jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// The header background turning into a BitmapDrawable is the sign that the change has gone
		// through, so the server checks come after it.
		waitFor(() -> header.getBackground() instanceof BitmapDrawable);
		String background = StubServer.store().account(10001).get("background");
		assertFalse(background.isEmpty());
		assertEquals(background, AccountKeeper.getInstance().getMojiUserInfo().backgroundUrl);
		// A count of exactly 1 means the crop result led to a single upload.
		assertEquals(1, StubServer.store().uploadCount());
	}
}
