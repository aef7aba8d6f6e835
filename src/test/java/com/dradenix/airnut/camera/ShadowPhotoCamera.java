/*
 * Replaces Camera's picture taking in tests: takePicture fires the shutter callback and hands the
 * JPEG callback a copy of the scene set through setScene.
 */
package com.dradenix.airnut.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, whose pictures show the scene a test puts in front of the lens (JPEG
 * bytes); Robolectric's own camera hands over an empty picture.
 */
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {

	/**
	 * Static, so it is shared by every camera a test opens; the resetter empties it again after
	 * each test.
	 */
	private static byte[] scene = new byte[0];

	public static void setScene(byte[] jpeg) {
		scene = jpeg;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			// A copy, so a callback that changes its bytes leaves the scene intact. The raw
			// callback is never called, and the camera argument is null.
			jpeg.onPictureTaken(scene.clone(), null);
		}
	}

	@Resetter
	public static void resetScene() {
		scene = new byte[0];
	}
}
