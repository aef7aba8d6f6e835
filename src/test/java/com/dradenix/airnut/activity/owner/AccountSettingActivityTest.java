/*
 * Tests AccountSettingActivity against the stub server for an account logged in by mobile number.
 * The avatar test walks the whole picture chain: the gallery popup starts a GET_CONTENT pick, and
 * its result is a media store Uri made by galleryPicture. That result starts a crop, and the
 * crop's output file is written with jpeg before the crop result is delivered, which sets off the
 * upload. The logout test confirms the dialog, then checks the account state and the next screen.
 * The static helpers are shared with other tests in this package.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingActivityTest extends OwnerTestCase {

	/** The profile from the server shows; a gallery picture, cropped, becomes the avatar on the server. */
	@Test
	public void newAvatarFromTheGalleryIsUploadedAndSet() throws Exception {
		// Mounted external storage lets the screen create the crop's output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(MOBILE);
		AccountKeeper.getInstance().clearMojiUserInfo(); // not kept yet: the screen asks the server
		AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		waitFor(() -> "北城小果".equals(text(account, R.id.account_setting_nickname_text)));
		assertEquals(MOBILE, text(account, R.id.account_setting_set_phone_text));

		ImageView avatar = account.findViewById(R.id.account_setting_header_image);
		// Kept so the end of the test can tell that a new drawable has replaced it.
		Drawable before = avatar.getDrawable();

		account.findViewById(R.id.account_setting_header_layout).performClick();
		PopupWindow popup = shadowOf(account.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.action_window_gallery).performClick();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick result is delivered by hand with the media Uri as its data, and the screen
		// answers by starting the crop.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(account)));

		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertNull(ShadowToast.getTextOfLatestToast()); // the output file could be made (no file_gen_fail)
		// The crop screen never runs here, so the JPEG it would leave is written at the
		// EXTRA_OUTPUT path before its OK result is delivered.
		jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// Polls until the account's face is set. It then compares that face with the one the stub
		// stored and checks that exactly one upload happened.
		waitFor(() -> !AccountKeeper.getInstance().getMojiUserInfo().face.isEmpty());
		String face = StubServer.store().account(10001).get("face");
		assertEquals(1, StubServer.store().uploadCount());
		assertEquals(face, AccountKeeper.getInstance().getMojiUserInfo().face);
		// This is an identity comparison: the image view must hold a different drawable object,
		// and it must be a bitmap one.
		waitFor(() -> avatar.getDrawable() != before && avatar.getDrawable() instanceof BitmapDrawable);
	}

	/** Logout asks first, then clears the account and opens the login hub. */
	@Test
	public void logoutClearsTheAccountAndOpensTheLoginHub() throws Exception {
		logIn(MOBILE);
		AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		account.findViewById(R.id.account_setting_logout_layout).performClick();
		// The positive button of the logout dialog carries out the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

		assertFalse(AccountKeeper.getInstance().isLoggedIn());
		assertEquals(FasterEntryActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertTrue(account.isFinishing());
	}

	/**
	 * Reads a TextView's text by id; it is package-visible so that other tests here can use it.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A picture in the media store, as the gallery hands it over: its content Uri. */
	static Uri galleryPicture(Activity activity) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// RELATIVE_PATH places the new row under Pictures/ in the media store.
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Asks the media store which file path it gave the new row and writes a JPEG there, so
		// opening the Uri yields an image. A null cursor would throw here.
		try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			jpeg(new File(cursor.getString(0)));
		}
		return uri;
	}

	/** A small JPEG at file, as the gallery or the crop screen leaves one. */
	static File jpeg(File file) throws Exception {
		// mkdirs creates the parent directory when it is missing; an existing file at the path is
		// overwritten.
		file.getParentFile().mkdirs();
		// An 8×8 ARGB bitmap compressed at quality 90 gives a small, valid JPEG.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
