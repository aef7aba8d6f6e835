package com.dradenix.airnut.activity.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.log.MojiLog;

class ShareImageTask extends AsyncTask<Object, Void, Object> {
    final ShareDialogActivity activity;

    ShareImageTask(ShareDialogActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            MojiLog.debug("ShareDialogActivity", "Share share_data = " + activity.shareData.mImagePath);
            // The first decode keeps full size at ARGB_8888 only to measure the image. A null
            // result means there is no readable image at the path.
            Bitmap bmp = BitmapFactory.decodeFile(activity.shareData.mImagePath, options);
            if (bmp == null) {
                activity.runOnUiThread(new ShowNoImageRunnable(this));
            } else {
                // Over 10,000,000 bytes, the image is decoded again at half width and half height
                // in RGB_565.
                if (ResUtil.getBitmapSize(bmp) > 10000000L) {
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                activity.shareData.mImageBitmap = BitmapFactory.decodeFile(activity.shareData.mImagePath, options);
                // Measured on the first full-size decode, so this agrees with the check above.
                long size = ResUtil.getBitmapSize(bmp);
                if (size > 10000000L) {
                    activity.shareData.mImageBitmapShrink = activity.scaleDownLargeBitmap(activity.shareData.mImageBitmap);
                } else {
                    activity.shareData.mImageBitmapShrink = activity.scaleDownBitmap(activity.shareData.mImageBitmap);
                }
                String mShareHomeShrinkImagePath = SDCardUtil.getSdCardPath() + "/picture_to_share_home_shrink.jpg";
                SDCardUtil.saveBitmap(activity.shareData.mImageBitmapShrink, mShareHomeShrinkImagePath);
                int width = activity.shareData.mImageBitmap.getWidth();
                int height = activity.shareData.mImageBitmap.getHeight();

                // Scales the thumbnail to roughly 150x150 pixels of area. For example, 600x600
                // gives a ratio of 4 and a 150x150 thumbnail.
                double ration = Math.sqrt(width * height) / 150;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(activity.shareData.mImageBitmap, (int) (width / ration), (int) (height / ration), true);
                activity.shareData.mThumbData = ShareDialogActivity.bitmapToBytes(thumbBmp, true);
                // Cleared only on success. ShareStateRunnable starts a share only after this.
                activity.imageLoading = false;
            }
        } catch (OutOfMemoryError e) {
            activity.handler.sendEmptyMessage(R.string.share_fail);
            activity.finish();
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(R.string.share_fail);
            activity.finish();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object success) {

    }
}
