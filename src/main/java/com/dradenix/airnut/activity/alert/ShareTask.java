/*
 * Builds one tall share image on a pool thread by stacking the title bar's drawing cache, the
 * captured alert pages and a footer, with 5-pixel gaps, over the current AQI level color. The
 * image is written to a JPEG on the SD card and then handed to ShareUtil.share. Any exception,
 * out-of-memory included, posts share_failed to the activity's handler. recycleBitmaps runs
 * afterwards in every case to release the bitmaps and drawing caches.
 */
package com.dradenix.airnut.activity.alert;


import com.dradenix.airnut.util.UiUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ShareUtil;
import com.dradenix.airnut.util.Util;

class ShareTask implements Runnable {

    final WeatherAlertActivity activity;

    ShareTask(WeatherAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Bitmap footer = null;
        try {
            activity.shareBitmaps.clear();
            // shareAlert built this cache with the back and share buttons hidden, so the image
            // omits them.
            Bitmap title = activity.titleBar.getDrawingCache();
            if (null != title && !title.isRecycled()) {
                activity.shareBitmaps.add(title);
            }

            Bitmap alerts = activity.captureAlerts();
            if (null != alerts && !alerts.isRecycled()) {
                activity.shareBitmaps.add(alerts);
            }

            footer = ShareUtil.createShareBitmap(activity, ResUtil.getColor(R.color.share_footer_background));
            activity.shareBitmaps.add(footer);

            int height = 0;
            for (int i = 0; i < activity.shareBitmaps.size(); i++) {
                Bitmap bitmap = activity.shareBitmaps.get(i);
                // Each usable bitmap adds its height plus a 5-pixel gap; a title of 100, alerts of
                // 800 and a footer of 200 give 1115.
                height = (null == bitmap || bitmap.isRecycled()) ? height : height + bitmap.getHeight() + 5;
            }
            // Returning here still runs the finally block, so the caches are released.
            if (height == 0) {
                return;
            }

            Bitmap modules = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(modules);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(activity.getResources().getColor(activity.levelColor));
            if (activity.shareBitmaps.size() > 0) {
                bitmapCanvas.drawRect(0, 0, UiUtil.getScreenWidth(), height, paint);
            }
            int offset = 0;
            for (int i = 0; i < activity.shareBitmaps.size(); i++) {
                if (null == activity.shareBitmaps.get(i) || activity.shareBitmaps.get(i).isRecycled()) {
                    continue;
                }
                // Rows are drawn at the running offset; with the heights above they start at 0,
                // 105 and 910. The gaps show the level color painted first.
                bitmapCanvas.drawBitmap(activity.shareBitmaps.get(i), 0, offset, paint);
                offset += activity.shareBitmaps.get(i).getHeight() + 5;
            }
            String moduleFile = SDCardUtil.getSdCardPath() + "/moji/" + "picture_to_share_history.jpg";
            SDCardUtil.saveBitmap(modules, moduleFile);
            if (!modules.isRecycled()) {
                modules.recycle();
            }

            if (null != footer && !footer.isRecycled()) {
                footer.recycle();
            }
            ShareUtil.share(activity, activity.getResources().getColor(activity.levelColor), activity.cityId);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(R.string.share_failed);
        } finally {
            activity.recycleBitmaps();
        }
    }
}
