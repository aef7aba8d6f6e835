package com.dradenix.airnut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * This class is for water mark stuff
 */
public class ImageWaterMarkUtil {

    private static final String TAG = ImageWaterMarkUtil.class.getName();

    /**
     * Instances hold no state; creating one has no effect.
     */
    public ImageWaterMarkUtil() {

    }

    /**
     * Returns a copy of src with overlay drawn with its top-left corner at (left, top) pixels.
     */
    public static Bitmap addOverlay(Context context, Bitmap src, Bitmap overlay, int left, int top) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, left, top, null);
        return result;
    }

    /**
     * Returns a copy of src with the watermark in its bottom-right corner, kept paddingRight and
     * paddingBottom dp away from the edges.
     */
    public static Bitmap addWatermark(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        int left = src.getWidth() - watermark.getWidth() - (int) (paddingRight * density);
        int top = src.getHeight() - watermark.getHeight() - (int) (paddingBottom * density);
        return addOverlay(context, src, watermark, left, top);
    }

}
