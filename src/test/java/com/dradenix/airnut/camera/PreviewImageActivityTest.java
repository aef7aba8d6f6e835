/*
 * Checks the preview screen's two exits, saving to the album and sharing. Both use a photo made as
 * in CaptureImageActivityTest: preview() opens the camera, takes a blue scene with the shutter and
 * starts PreviewImageActivity with the intent the camera screen sent.
 */
package com.dradenix.airnut.camera;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.provider.MediaStore;
import android.view.TextureView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.ShareData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPhotoCamera.class)
public class PreviewImageActivityTest extends DeviceTestCase {

	/**
	 * Kept by preview() so the share test can check that the camera screen closes too.
	 */
	private CaptureImageActivity capture;

	private PreviewImageActivity preview() throws Exception {
		capture = CaptureImageActivityTest.openCamera(this);
		TextureView texture = (TextureView) capture.findViewById(R.id.texture_view);
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), texture.getWidth(), texture.getHeight());
		ShadowPhotoCamera.setScene(CaptureImageActivityTest.scene(1280, 720));
		capture.findViewById(R.id.shutter_btn).performClick();
		Intent next = shadowOf(capture).getNextStartedActivity();
		return start(PreviewImageActivity.class, next);
	}

	/** The photo is saved to the album: a picture in DCIM, added to the media store; the preview closes. */
	@Test
	public void photoSavedToTheAlbum() throws Exception {
		PreviewImageActivity preview = preview();
		preview.findViewById(R.id.confirm_btn).performClick();
		// Saving runs in the background; the preview finishing within the passed time marks that
		// it is done.
		assertTrue(passTime(3000, preview::isFinishing));
		assertEquals(preview.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast());
		ContentValues added = null;
		// The last insert into the external images table wins. With none, added stays null and the
		// path lookup below fails the test.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(preview.getContentResolver()).getInsertStatements()) {
			if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())) {
				added = insert.getContentValues();
			}
		}
		// The DATA column carries the file path; its folder must be named DCIM and the file must
		// not be empty.
		File picture = new File(added.getAsString(MediaStore.Images.Media.DATA));
		assertTrue(picture.getParentFile().getName().equals("DCIM"));
		assertTrue(picture.length() > 0);
	}

	/** Shared to a WeChat chat, the photo is kept and handed to WeChat; the camera screens close. */
	@Test
	public void photoSharedToWeChat() throws Exception {
		PreviewImageActivity preview = preview();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installed so the screen finds the share target's package on the phone.
		shadowOf(preview.getPackageManager()).installPackage(weChat);
		// The share button is pressed only once the share data and its thumbnail are ready.
		assertTrue(passTime(3000, () -> preview.shareData != null && preview.shareData.mThumbData != null));
		preview.findViewById(R.id.weixin_share).performClick();
		assertTrue(passTime(3000, preview::isFinishing));
		assertTrue(preview.imageSaved);
		// The image kept for the share is a real, non-empty file at the path the share data names.
		assertTrue(new File(preview.shareData.mImagePath).length() > 0);
		assertEquals(ShareData.SHARE_TO.WX_SESSION, preview.shareData.mShareTo);
		assertTrue(capture.isFinishing());
	}
}
