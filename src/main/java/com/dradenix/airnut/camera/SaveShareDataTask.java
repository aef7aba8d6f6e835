/*
 * Builds the share payload for PreviewImageActivity off the UI thread: a new ShareData whose image
 * is CameraUtil.lastBitmap, halved in each dimension when large, plus a 92x92 PNG thumbnail.
 * lastBitmap must be present and not recycled, which PreviewImageActivity checks before starting
 * the task.
 */
package com.dradenix.airnut.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dradenix.airnut.camera.utils.CameraUtil;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.log.MojiLog;

class SaveShareDataTask extends AsyncTask {
    SaveShareDataTask(PreviewImageActivity previewImageActivity) {
        super();
        activity = previewImageActivity;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        activity.shareData=new ShareData();
        MojiLog.debug("PreviewImageActivity", "savePic mShareData 1 = " + activity.shareData);
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // 0x989680 is 10,000,000; when ResUtil.getBitmapSize reports more than that, the image is
        // scaled down.
        if (ResUtil.getBitmapSize(CameraUtil.lastBitmap) > 0x989680L) {
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        }
        MojiLog.debug("PreviewImageActivity", "savePic bmp = " + CameraUtil.lastBitmap);

            // 过大的图片缩小一半
            if (ResUtil.getBitmapSize(CameraUtil.lastBitmap) > 0x989680L) {
                // Halving width and height keeps a quarter of the pixels, e.g. 4000x3000 becomes
                // 2000x1500; smaller images reuse the same bitmap object as CameraUtil.lastBitmap.
                activity.shareData.mImageBitmap = Bitmap.createScaledBitmap(CameraUtil.lastBitmap, CameraUtil.lastBitmap.getWidth() / 2, CameraUtil.lastBitmap.getHeight() / 2, true);
            } else {
                activity.shareData.mImageBitmap = CameraUtil.lastBitmap;
            }
            double d = (Math.sqrt(activity.shareData.mImageBitmap.getWidth() * activity.shareData.mImageBitmap.getHeight()) / 150D);
            // The thumbnail is forced to 92x92 whatever the aspect ratio; compressThumbnail
            // recycles only this scaled copy, not mImageBitmap.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(activity.shareData.mImageBitmap, 92, 92, true);
            activity.shareData.mThumbData = PreviewImageActivity.compressThumbnail(bitmap1, true);

        return null;
    }

    final PreviewImageActivity activity;
}
