/*
 * Builds one tall image by stacking the detail activity's captured bitmaps top to bottom, then a
 * generated share footer bitmap. It saves the image to a fixed path under the SD card and starts
 * sharing with the header color and the current city's id. Any exception or OutOfMemoryError posts
 * share_failed to the activity handler. Either way, the finally block frees drawing caches, clears
 * the sharing flag and hides the mask on the UI thread.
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

class AqiDetailShareRunnable implements Runnable {
    final AqiDetailActivity activity;
    final AqiDetailFragment fragment;

    AqiDetailShareRunnable(AqiDetailActivity activity, AqiDetailFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void run() {
    	try {
            // The canvas height is the sum of every usable part; null or recycled entries are
            // skipped here and in the drawing loop, so the height matches what is drawn. Example:
            // parts of 300 and 900 px plus a 200 px footer give 1400.
            int height = 0;
            for (int i = 0; i < activity.bitmaps.size(); i++) {
                Bitmap bmp = activity.bitmaps.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    height += bmp.getHeight();
                }
            }
            Bitmap qrBitmap = ShareUtil.createShareBitmap(activity, ResUtil.getColor(R.color.transparent));
            if (!(qrBitmap == null || qrBitmap.isRecycled())) {
                height += qrBitmap.getHeight();
            }
            // The width is always the screen width. RGB_565 stores two bytes per pixel and has no
            // alpha channel.
            Bitmap bitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Flag value 3 is ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2).
            Paint paint = new Paint(3);
            paint.setColor(activity.headerColor);
            // Only the area behind the first part gets the header-color backdrop.
            if (activity.bitmaps.size() > 0) {
                canvas.drawRect(0.0f, 0.0f, (float) UiUtil.getScreenWidth(), (float) activity.bitmaps.get(0).getHeight(), paint);
            }
            // y is the running top offset. Each drawn part advances it by its own height, so the
            // footer lands directly below the last part.
            int y = 0;
            int i2 = 0;
            while (i2 < activity.bitmaps.size()) {
                if (!(activity.bitmaps.get(i2) == null || activity.bitmaps.get(i2).isRecycled())) {
                    canvas.drawBitmap(activity.bitmaps.get(i2), 0.0f, (float) y, paint);
                    y += activity.bitmaps.get(i2).getHeight();
                }
                i2++;
            }
            if (!(qrBitmap == null || qrBitmap.isRecycled())) {
                canvas.drawBitmap(qrBitmap, 0.0f, (float) y, paint);
            }
            // The image is saved before it is recycled; after the next step it must not be used.
            SDCardUtil.saveBitmap(bitmap, SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg");
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
            ShareUtil.share(activity, activity.headerColor, activity.cityList.get(activity.currentIndex).mCityId);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(R.string.share_failed);
        } finally {
        	// Runs after success and failure alike, so the sharing flag is cleared and the mask
        	// hide is posted in both cases.
        	activity.titleBar.destroyDrawingCache();
            if (fragment != null) {
            	fragment.releaseDrawingCache();
            }
            activity.sharing = false;
            activity.runOnUiThread(new AqiDetailHideRunnable(this));
        }
    }
}
