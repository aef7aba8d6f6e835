/*
 * Turns the image bytes from a camera capture into the final photo: decodes them, rotates and in
 * some cases mirrors the bitmap, crops it to the preview, adds the watermark, then restarts the
 * preview and hands the result to CaptureImageActivity. The activity's state flags are reset
 * before the result is shown.
 */
package com.dradenix.airnut.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.dradenix.airnut.camera.utils.CameraUtil;

class PictureTakenCallback implements Camera.PictureCallback {

    PictureTakenCallback(CaptureImageActivity captureImageActivity) {
        activity = captureImageActivity;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        // When statusMachine.getReady() is true the image is only turned 90 degrees; otherwise it
        // is also mirrored horizontally, turned 90 degrees on the brand matched by
        // CameraUtil.isDeviceBrand and 270 degrees elsewhere.
        if (activity.statusMachine.getReady()) {
            matrix.setRotate(90.0F);
        } else if (CameraUtil.isDeviceBrand("meizu")) {
            // 前置摄像头需要镜像
            matrix.setRotate(90.0F);
            matrix.postScale(-1F, 1.0F);
        } else {
            matrix.setRotate(270.0F);
            matrix.postScale(-1F, 1.0F);
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The decoded source is recycled once the rotated copy exists, freeing its memory before
        // cropping and watermarking allocate more.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap2= activity.cropToPreview(bitmap2);
        Bitmap stamp = activity.composeWatermark(bitmap2);
        // Android stops the preview after a picture is taken, so it is restarted here before the
        // flags are cleared and the watermarked image is shown.
        activity.camera.startPreview();
        activity.statusMachine.setActive(false);
        activity.statusMachine.setHidden(false);
        activity.showCapturedBitmap(stamp);
    }

    final CaptureImageActivity activity;
}
