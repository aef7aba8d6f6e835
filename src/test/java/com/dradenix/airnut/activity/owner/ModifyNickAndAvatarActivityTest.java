/*
 * Exercises the profile editor end to end. The nickname extra prefills the field, a gallery pick
 * is cropped into a JPEG, and submitting stores both nickname and face on the server. It also
 * mirrors the face into AccountKeeper, sets result code 101 and posts an UPDATE_UI change event.
 * Listener is registered on the default EventBus before the screen starts and removed afterwards,
 * and it records what was posted.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyNickAndAvatarActivityTest extends OwnerTestCase {

	/** Started by its intent: a new avatar and nickname are saved, and the screens showing them hear of it. */
	@Test
	public void avatarAndNicknameAreSaved() throws Exception {
		// Storage is marked mounted before the screen starts, so the crop step has somewhere to
		// write its output.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(MOBILE);
		Listener listener = new Listener();
		EventBus.getDefault().register(listener);
		Intent intent = new Intent().putExtra("nick", "北城小果");
		ModifyNickAndAvatarActivity modify = Robolectric.buildActivity(ModifyNickAndAvatarActivity.class, intent).setup().get();
		EditText nick = modify.findViewById(R.id.et_nick);
		assertEquals("北城小果", nick.getText().toString());

		modify.findViewById(R.id.iv_face).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo_gallery).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
		// The gallery result carries a picture Uri; the activity answers by starting a crop, and
		// the test fills that crop's output file with a JPEG before reporting success.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AccountSettingActivityTest.galleryPicture(modify)));
		Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
		AccountSettingActivityTest.jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent());
		nick.setText("南城大果");
		modify.findViewById(R.id.btn_submit).performClick();

		waitFor(modify::isFinishing);
		EventBus.getDefault().unregister(listener);
		Map<String, String> account = StubServer.store().account(10001);
		assertEquals("南城大果", account.get("nick"));
		// The face URL on the server must begin with a path built from the user id 10001 and an
		// underscore.
		assertTrue(account.get("face").startsWith("http://cdn.example/images/sns_user_face/10001_"));
		assertEquals(account.get("face"), AccountKeeper.getInstance().getMojiUserInfo().face);
		assertEquals(101, shadowOf(modify).getResultCode());
		assertEquals(ChangeEvent.EventMessage.UPDATE_UI, listener.heard.get(0).getMessage());
	}

	/** A screen that shows the profile, listening for its changes. */
	public static class Listener {
		final List<ChangeEvent> heard = new ArrayList<>();

		@Subscribe
		public void onChangeEvent(ChangeEvent event) {
			heard.add(event);
		}
	}
}
