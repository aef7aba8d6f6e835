/*
 * Combines the map screenshot with the control's own captured bitmap and posts the result as a
 * MapScreenShotEvent. Only the two-argument callback does this; the one-argument overload is
 * empty. The control's drawing cache is cleared after either outcome.
 */
package com.dradenix.airnut.control.aqi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.amap.api.maps.AMap;
import com.dradenix.airnut.eventbus.MapScreenShotEvent;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;

class MapScreenShotCallback implements AMap.OnMapScreenShotListener {

    final AqiMapViewControl control;

    MapScreenShotCallback(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onMapScreenShot(final Bitmap bitmap) {

    }

    @Override
    public void onMapScreenShot(final Bitmap bitmap, final int i) {
        final Bitmap bluer_mapBitmap = control.captureBitmap();
        // If either bitmap is null or recycled, listeners get an event carrying null instead of a
        // bitmap.
        if (null == bluer_mapBitmap || bluer_mapBitmap.isRecycled() || null == bitmap
                || bitmap.isRecycled()) {
            EventBus.getDefault().post(new MapScreenShotEvent(null));
        } else {
            // The result takes the size of the captured overlay, so any part of the map screenshot
            // outside that area is cut off.
            final Bitmap mapBitmap = Bitmap.createBitmap(bluer_mapBitmap.getWidth(),
                                                         bluer_mapBitmap.getHeight(),
                                                         Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(mapBitmap);
            final Paint mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // The map is drawn 76dp down first, then the overlay is drawn at the origin, so the
            // overlay covers the map wherever the two overlap.
            canvas.drawBitmap(bitmap, 0, Util.dpToPx(76f), mBitPaint);
            canvas.drawBitmap(bluer_mapBitmap, 0, 0, mBitPaint);
            // The map screenshot is recycled once it has been drawn, so it must not be used after
            // this callback.
            bitmap.recycle();
            EventBus.getDefault().post(new MapScreenShotEvent(mapBitmap));
        }
        control.clearDrawingCache();
    }
}
