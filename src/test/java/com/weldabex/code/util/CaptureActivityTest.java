/*
 * Runs the scanner activity under Robolectric through both of its inputs, a camera preview frame
 * and a picture picked from the album. Each test checks that the activity ends with RESULT_OK and
 * the encoded text in the RESULT extra. Both images are QR codes that ZXing's QRCodeWriter makes
 * from the same text, so each test covers a full round trip from encoder to decoder.
 */
package com.weldabex.code.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradenix.airnut.DeviceTestCase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldabex.code.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends DeviceTestCase {

	/**
	 * The text every test encodes and expects back, unchanged, in the result extra.
	 */
	private static final String CODE = "http://airnut.example/qrcode?channelno=7777&stationid=5001&snsid=10001";

	private static BitMatrix qr(int size) throws Exception {
		// The matrix is size by size, larger only if the code cannot fit, with ZXing's default
		// quiet zone around the modules.
		return new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, size, size);
	}

	/** A QR code in front of the camera is decoded from a preview frame and returned. */
	@Test
	public void codeInTheCameraFrameIsReturned() throws Exception {
		CaptureActivity scan = start(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// The fake surface holder never creates its surface by itself, so each registered callback
		// gets surfaceCreated by hand; the preview check below relies on this.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Reads the activity's private field named camera by reflection; renaming that field makes
		// getDeclaredField throw and fails this test.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		assertTrue(shadowOf(camera).isPreviewing());
		idleFor(100);

		// The camera sees the code: the luminance plane of the frame (white around a black code).
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 buffer holds width * height luminance bytes plus half as many chroma bytes;
		// a 640x480 preview, for example, gives 307200 + 153600 = 460800 bytes. Only the luminance
		// plane is drawn on.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// The code is 40px smaller than the frame's shorter side and centred by the offsets below,
		// which leaves at least 20px of white around it.
		BitMatrix code = qr(Math.min(size.width, size.height) - 40);
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// The luminance plane is row-major: row (top + y) times the frame width, plus
					// the column (left + x).
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Hands the frame to the preview callback that the activity registered, as if the camera
		// had delivered it.
		shadowOf(camera).invokePreviewCallback(frame);
		// Unlike the album path below, which checks isFinishing at once, this path is given up to
		// 3000 ms to finish the activity.
		assertTrue(passTime(3000, scan::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(CODE, shadowOf(scan).getResultIntent().getStringExtra(CaptureActivity.RESULT));
	}

	/** A picture of a QR code picked from the album is decoded and returned. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void codeInAPickedPictureIsReturned() throws Exception {
		CaptureActivity scan = start(CaptureActivity.class);
		// The album button should start a chooser for a result; Robolectric records that launch
		// instead of running it.
		scan.findViewById(R.id.rl_select_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

		BitMatrix code = qr(400);
		// A 480px white picture with the 400px code drawn at offset 40 leaves an even 40px border,
		// since (480 - 400) / 2 = 40.
		Bitmap picture = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					picture.setPixel(40 + x, 40 + y, Color.BLACK);
				}
			}
		}
		// The test's native graphics mode makes compress write a real PNG, which the activity can
		// decode back into these pixels.
		File file = new File(scan.getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The file's Uri returns as the chooser's result; isFinishing is checked right after, so
		// this path must decode and finish synchronously.
		shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(CODE, shadowOf(scan).getResultIntent().getStringExtra(CaptureActivity.RESULT));
	}
}
