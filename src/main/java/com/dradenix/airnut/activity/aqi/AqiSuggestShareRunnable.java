/*
 * Stacks the suggest activity's share bitmaps top to bottom and adds a generated share footer
 * below them. It saves the result to a fixed path under the SD card and shares it with the AQI
 * level color and the city id. Any exception or OutOfMemoryError posts share_failed. The finally
 * block frees the title bar cache, clears the sharing flag and hides the loading layout on the UI
 * thread.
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

class AqiSuggestShareRunnable implements Runnable {
    final AQISuggestActivity activity;

    AqiSuggestShareRunnable(AQISuggestActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // The height sums only non-null, unrecycled parts, and the drawing loop skips the same
            // ones. Example: parts of 400 and 600 px and a 150 px footer give a 1150 px canvas.
            int height = 0;
            for (int i = 0; i < this.activity.shareBitmaps.size(); i++) {
                Bitmap bmp = this.activity.shareBitmaps.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    height += bmp.getHeight();
                }
            }
            Bitmap qrBitmap = ShareUtil.createShareBitmap(this.activity, ResUtil.getColor(R.color.transparent));
            if (!(qrBitmap == null || qrBitmap.isRecycled())) {
                height += qrBitmap.getHeight();
            }
            // The width is always the screen width; RGB_565 uses two bytes per pixel and has no
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Flag value 3 is anti-aliasing plus bitmap filtering.
            Paint paint = new Paint(3);
            paint.setColor(this.activity.levelColor);
            // Only the region behind the first part is filled with the level color.
            if (this.activity.shareBitmaps.size() > 0) {
                canvas.drawRect(0.0f, 0.0f, (float) UiUtil.getScreenWidth(), (float) this.activity.shareBitmaps.get(0).getHeight(), paint);
            }
            // y is the running top offset, so each part and then the footer starts where the
            // previous one ended.
            int y = 0;
            int i2 = 0;
            while (i2 < this.activity.shareBitmaps.size()) {
                if (!(this.activity.shareBitmaps.get(i2) == null || this.activity.shareBitmaps.get(i2).isRecycled())) {
                    canvas.drawBitmap(this.activity.shareBitmaps.get(i2), 0.0f, (float) y, paint);
                    y += this.activity.shareBitmaps.get(i2).getHeight();
                }
                i2++;
            }
            if (!(qrBitmap == null || qrBitmap.isRecycled())) {
                canvas.drawBitmap(qrBitmap, 0.0f, (float) y, paint);
            }
            // Saved before recycling; the composed bitmap must not be used after the recycle
            // below.
            SDCardUtil.saveBitmap(bitmap, SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg");
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
            ShareUtil.share(this.activity, this.activity.levelColor, this.activity.aqiInfo.city_id);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(R.string.share_failed);
        } finally {
            // Runs after success and failure alike, so sharing can start again and the loading
            // layout is hidden in both cases.
            this.activity.titleBar.destroyDrawingCache();
            this.activity.sharing = false;
            this.activity.runOnUiThread(new AqiSuggestHideRunnable(this));
        }
    }
}
