/*
 * Drives the camera screen through Robolectric. openCamera logs the owner in, gives the phone a
 * back camera and starts the screen. The tests then feed the screen a plain blue JPEG, either
 * through ShadowPhotoCamera's shutter or as an album file returned to the chooser. They check that
 * the picture handed on to the preview has drawn readings in its top quarter. scene and openCamera
 * are reused by PreviewImageActivityTest, which builds its preview the same way.
 */
package com.dradenix.airnut.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.view.TextureView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.camera.utils.CameraUtil;
import com.dradenix.airnut.net.info.NutHomeNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmaps, so JPEG encoding and getPixel return actual colours that
 * isScene can measure.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPhotoCamera.class)
public class CaptureImageActivityTest extends DeviceTestCase {

	/**
	 * The scene colour; isScene measures against its channels 40, 120 and 200.
	 */
	private static final int SCENE = Color.rgb(40, 120, 200);

	/** A plain blue scene, as a JPEG the size of a phone camera's picture. */
	static byte[] scene(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(SCENE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 95 keeps the decoded colours close to SCENE, inside the tolerance isScene
		// allows.
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** The phone has a back camera, the owner is logged in with a station that reads. */
	static CaptureImageActivity openCamera(DeviceTestCase test) throws Exception {
		// The camera feature and camera 0 are set before the screen starts, so the screen's start
		// already finds a back-facing camera.
		login(OWNER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CaptureImageActivity capture = test.start(CaptureImageActivity.class);
		// Lets the screen's posted start-up work run before the screen is returned.
		idleFor(100);
		return capture;
	}

	static boolean isScene(int pixel) {
		// A summed distance over the three channels of at most 60 absorbs JPEG noise: a decoded
		// pixel of (45, 118, 210) scores 5 + 2 + 10 = 17 and counts as scene.
		return Math.abs(Color.red(pixel) - 40) + Math.abs(Color.green(pixel) - 120) + Math.abs(Color.blue(pixel) - 200) <= 60;
	}

	/** The pixels of the photo's top quarter that differ from the plain scene: the drawn readings. */
	static int drawnPixels(Bitmap photo) {
		int drawn = 0;
		// Samples every second row and column of the top quarter: for a 1280 by 720 photo that is
		// rows 0 to 178 and columns 0 to 1278, so 90 × 640 = 57,600 samples.
		for (int y = 0; y < photo.getHeight() / 4; y += 2) {
			for (int x = 0; x < photo.getWidth(); x += 2) {
				if (!isScene(photo.getPixel(x, y))) {
					drawn++;
				}
			}
		}
		return drawn;
	}

	/** A photo taken with the camera comes out with the station's readings drawn on it, for preview. */
	@Test
	public void takenPhotoCarriesTheStationsReadings() throws Exception {
		CaptureImageActivity capture = openCamera(this);
		NutHomeNode station = AccountKeeper.getInstance().getCurrentStation();
		assertEquals(String.valueOf((int) station.datas.pm25), ((TextView) capture.findViewById(R.id.pm25_text)).getText().toString());
		assertEquals(station.name, ((TextView) capture.findViewById(R.id.device_name_txt)).getText().toString());

		TextureView preview = (TextureView) capture.findViewById(R.id.texture_view);
		// The surface is handed to the texture view's listener by hand; the check after it shows
		// the screen starts the camera preview from that callback.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), preview.getWidth(), preview.getHeight());
		assertTrue(shadowOf(capture.camera).isPreviewing());
		// Set before the shutter, so takePicture returns these bytes to the screen's JPEG
		// callback.
		ShadowPhotoCamera.setScene(scene(1280, 720));
		capture.findViewById(R.id.shutter_btn).performClick();

		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(PreviewImageActivity.class.getName(), next.getComponent().getClassName());
		// 0 is getLongExtra's default, so a missing extra fails unless the station id is 0.
		assertEquals(station.id, next.getLongExtra("station-id", 0));
		// The drawn photo is read from CameraUtil's static field, not from the intent.
		Bitmap photo = CameraUtil.lastBitmap;
		assertNotNull(photo);
		assertTrue(drawnPixels(photo) > 0);
		// The middle column two thirds down must still be plain scene, because the readings only
		// cover the top; if the photo stays 1280 by 720, that pixel is (640, 480).
		assertTrue(isScene(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 3)));
	}

	/** A photo picked from the album gets the readings drawn on it as well. */
	@Test
	public void pickedPhotoCarriesTheStationsReadings() throws Exception {
		CaptureImageActivity capture = openCamera(this);
		capture.findViewById(R.id.album_btn_view).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
		// The album button asks for a result through a chooser; pick.intent is kept to match the
		// answer to this request.
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// The same chooser also sits on the started-activity queue; taking it off lets the read
		// after the result return the preview.
		shadowOf(capture).getNextStartedActivity();

		File file = new File(capture.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Portrait size here, unlike the landscape shutter photo.
			out.write(scene(720, 1280));
		}
		// Answers the chooser request with OK and a file Uri, as a gallery app would.
		shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idleFor(100);
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(PreviewImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(drawnPixels(CameraUtil.lastBitmap) > 0);
	}
}
