/*
 * Builds one tall share image from the activity's screenshot list plus a generated share bitmap,
 * saves it as a JPEG file under the storage path, and starts sharing for the current city. A
 * failure, including running out of memory, sends share_failed to the activity's handler. The
 * finally block runs on every path: it clears drawing caches, refreshes the current fragment's
 * view controls, resets the sharing flag and posts a ShareCleanupTask to the UI thread to hide the
 * overlay.
 */
package com.dradenix.airnut.activity.aqi;


import com.dradenix.airnut.R;
import com.dradenix.airnut.util.UiUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ShareUtil;
import com.dradenix.airnut.util.Util;

class ShareBitmapTask implements Runnable {
    final AqiMainActivity activity;

    ShareBitmapTask(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Null or recycled screenshots are skipped both here and in the drawing loop, so the
            // height total and the draw offsets agree. For example, screenshots of 800 and 1200
            // pixels with a 300-pixel footer give a height of 2300, and the footer is drawn at top
            // 2000.
            int totalHeight = 0;
            for (int i = 0; i < activity.screenshots.size(); i++) {
                Bitmap bitmap = activity.screenshots.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    totalHeight += bitmap.getHeight();
                }
            }

            Bitmap shareBitmap = ShareUtil.createShareBitmap(activity, ResUtil.getColor(R.color.transparent));
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                totalHeight += shareBitmap.getHeight();
            }

            // RGB_565 has no alpha channel and uses 2 bytes per pixel, which halves the memory of
            // this full-width, full-height image.
            final Bitmap bitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), totalHeight, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // The paint color is the AQI color. It fills the area below the single screenshot
            // before the list of screenshots is drawn from the top over it.
            paint.setColor(activity.aqiColor);
            canvas.drawBitmap(activity.screenshot, 0, 0, paint);
            canvas.drawRect(0, activity.screenshot.getHeight(), UiUtil.getScreenWidth(), totalHeight, paint);

            int top = 0;
            for (int i = 0; i < activity.screenshots.size(); i++) {
                if (activity.screenshots.get(i) != null && !activity.screenshots.get(i).isRecycled()) {
                    canvas.drawBitmap(activity.screenshots.get(i), 0, top, paint);
                    top += activity.screenshots.get(i).getHeight();
                }
            }

            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                canvas.drawBitmap(shareBitmap, 0, top, paint);
            }

            String tmpPath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg";
            SDCardUtil.saveBitmap(bitmap, tmpPath);

            // Both bitmaps are recycled once the file is written, so their memory is freed before
            // sharing starts.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }

            ShareUtil.share(activity, activity.aqiColor, activity.cities.get(activity.currentIndex).mCityId);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(R.string.share_failed);
            return;
        } finally {
            activity.titleBar.destroyDrawingCache();
            activity.backgroundImage.destroyDrawingCache();

            if (activity.currentFragment != null) {
                activity.currentFragment.refreshViewControls();
            }

            // Resetting the flag in finally lets a later share start even after a failure.
            activity.sharing = false;
            activity.runOnUiThread(new ShareCleanupTask(this));
        }
    }
}
