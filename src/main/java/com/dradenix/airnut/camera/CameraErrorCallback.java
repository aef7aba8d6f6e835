/*
 * Reacts to every camera error, whatever its code, by asking the owning capture activity to open
 * the camera again.
 */
package com.dradenix.airnut.camera;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {

    CameraErrorCallback(CaptureImageActivity captureImageActivity) {
        activity = captureImageActivity;
    }

    @Override
    public void onError(int i, Camera camera) {
        activity.openCamera();
    }

    final CaptureImageActivity activity;
}
