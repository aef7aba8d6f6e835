/*
 * Builds the picture to share from the activity's canvas layout and a watermark bitmap, stacked
 * top to bottom on one background. The composite is saved as a JPEG under the SD card root, and
 * then the share dialog opens for the city list entry at Gl.getCurrentCityIndex(), or with city id
 * 0 when there are no cities. Any exception or OutOfMemoryError is printed and reported by sending
 * share_failed to the activity's handler. The finally block recycles the bitmaps the task created
 * and hands view cleanup to ShareCleanupTask on the UI thread.
 */
package com.dradenix.airnut.personalshare;


import com.dradenix.airnut.util.UiUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ShareUtil;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShareImageTask implements Runnable {
    final PersonalShareMainActivity activity;

    ShareImageTask(PersonalShareMainActivity personalShareMainActivity) {
        this.activity = personalShareMainActivity;
    }

    public void run() {
        ArrayList<Bitmap> lis = new ArrayList();
        Bitmap canvasCache = null;
        // The colour resource for the AQI level of the value 70 is later resolved and passed to
        // the share dialog.
        final int share_color_id = AqiValueProvider.getLevelColorRes(70);
        try {
            // The cache has to be enabled and built before getDrawingCache returns the layout's
            // current pixels; ShareCleanupTask turns it off again.
            this.activity.canvasLayout.setDrawingCacheEnabled(true);
            this.activity.canvasLayout.buildDrawingCache();
            canvasCache = this.activity.canvasLayout.getDrawingCache();
            Bitmap watermark = ShareUtil.createShareBitmap(this.activity.getApplicationContext(), ResUtil.getColor(R.color.personal_share_watermark));
            lis.add(canvasCache);
            lis.add(watermark);
            // The same margin pads the top and both sides of the composite.
            int padding = (int) this.activity.getResources().getDimension(R.dimen.personal_share_picture_margin_top);
            // The height is the top padding plus the height of every live bitmap and its 5 px gap.
            int totalHeight = padding + 0;
            // Example: padding 20, a 600 px canvas and a 100 px watermark give 20 + (600 + 5) +
            // (100 + 5) = 730.
            for (int i = 0; i < lis.size(); i++) {
                Bitmap bitmap = lis.get(i);
                if (!(bitmap == null || bitmap.isRecycled())) {
                    totalHeight += bitmap.getHeight() + 5;
                }
            }
            // The total is zero only when the padding is zero and no live bitmap exists, and then
            // nothing is saved or shared.
            if (totalHeight != 0) {
                // The width is the screen width plus padding on each side, and each bitmap is
                // drawn at x = padding.
                int totalWidth = UiUtil.getScreenWidth() + (padding * 2);
                // RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha channel.
                Bitmap newBmp = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565);
                Canvas cv = new Canvas(newBmp);
                int now_hieght = padding;
                // Flags 3 combine anti-aliasing (1) and bitmap filtering (2).
                Paint paint = new Paint(3);
                paint.setColor(this.activity.getResources().getColor(R.color.r3_t));
                if (lis.size() > 0) {
                    cv.drawRect(0.0f, 0.0f, (float) totalWidth, (float) totalHeight, paint);
                }
                // stack the bitmaps vertically, 5px apart
                for (int i2 = 0; i2 < lis.size(); i2++) {
                    if (!(lis.get(i2) == null || lis.get(i2).isRecycled())) {
                        cv.drawBitmap(lis.get(i2), (float) padding, (float) now_hieght, paint);
                        now_hieght = (now_hieght + lis.get(i2).getHeight()) + 5;
                    }
                }
                // The composite is saved before it is recycled on the next lines, since it can't
                // be used after that.
                SDCardUtil.saveBitmap(newBmp, SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg");
                if (!(newBmp == null || newBmp.isRecycled())) {
                    newBmp.recycle();
                }
                List<CityInfo> cityList = CityManager.getInstance().getCityList();
                int cityId = 0;
                // With a null or empty city list, the dialog gets city id 0.
                if (!(cityList == null || cityList.isEmpty())) {
                    cityId = cityList.get(Gl.getCurrentCityIndex()).getCityId();
                }
                ShareUtil.startShareDialog(this.activity, this.activity.getResources().getColor(share_color_id), cityId, false, PersonalShareMainActivity.class.getSimpleName());
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // The string resource id is used as the message's what value.
            this.activity.handler.sendEmptyMessage(R.string.share_failed);
        } finally {
            // This runs on success and on failure alike. Every bitmap in the list is recycled,
            // except the view's drawing cache, which the view still owns.
            if (!lis.isEmpty()) {
                Iterator it = lis.iterator();
                while (it.hasNext()) {
                    Bitmap bmp = (Bitmap) it.next();
                    if (!(bmp == null || bmp == canvasCache || bmp.isRecycled())) {
                        bmp.recycle();
                    }
                }
                lis.clear();
            }
            // runOnUiThread runs the task at once when the caller is already on the UI thread and
            // posts it otherwise, so the view changes always happen on the UI thread.
            this.activity.runOnUiThread(new ShareCleanupTask(this));
        }
    }
}
