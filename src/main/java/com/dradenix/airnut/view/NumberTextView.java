/*
 * Draws a numeric string with a bitmap per character instead of a font. onMeasure scales the glyph
 * sizes from the view's height and sets the width from the text length; onDraw then places glyphs
 * left to right. All instances share one static bitmap cache that loads lazily and can be dropped
 * with releaseBitmapCache; the next constructor or onMeasure loads it again.
 */
package com.dradenix.airnut.view;

import com.dradenix.airnut.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradenix.airnut.util.Util;

import java.util.HashMap;
import java.util.Map;

public class NumberTextView extends View {

    private static final String TAG = NumberTextView.class.getSimpleName();
    /**
     * Keys are "t0" to "t9", "dot" and "none"; loading and release happen under the class lock.
     */
    private static Map<String, Bitmap> bitmapCache;
    /**
     * Starts empty, so an unset view measures zero wide.
     */
    private String text = "";

    private Paint paint;
    private RectF destRect;
    /**
     * Pixel sizes computed in onMeasure and used by onDraw to size each glyph's destination
     * rectangle.
     */
    private int digitWidth;
    private int dotWidth;
    private int dotHeight;
    private int noneWidth;
    private int noneHeight;
    /**
     * Gap between the bottom of the dot glyph and the bottom of the view, 8dp in pixels.
     */
    private float bottomMargin;

    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        destRect = new RectF();
        bottomMargin = Util.dpToPx(context, 8.0F);
    }

    /**
     * The first caller decodes all twelve bitmaps; later calls do nothing until releaseBitmapCache
     * clears the cache.
     */
    private void loadBitmaps() {
        synchronized (NumberTextView.class) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
                bitmapCache.put("t0", BitmapFactory.decodeResource(getResources(), R.drawable.t0));
                bitmapCache.put("t1", BitmapFactory.decodeResource(getResources(), R.drawable.t1));
                bitmapCache.put("t2", BitmapFactory.decodeResource(getResources(), R.drawable.t2));
                bitmapCache.put("t3", BitmapFactory.decodeResource(getResources(), R.drawable.t3));
                bitmapCache.put("t4", BitmapFactory.decodeResource(getResources(), R.drawable.t4));
                bitmapCache.put("t5", BitmapFactory.decodeResource(getResources(), R.drawable.t5));
                bitmapCache.put("t6", BitmapFactory.decodeResource(getResources(), R.drawable.t6));
                bitmapCache.put("t7", BitmapFactory.decodeResource(getResources(), R.drawable.t7));
                bitmapCache.put("t8", BitmapFactory.decodeResource(getResources(), R.drawable.t8));
                bitmapCache.put("t9", BitmapFactory.decodeResource(getResources(), R.drawable.t9));
                bitmapCache.put("dot", BitmapFactory.decodeResource(getResources(), R.drawable.number_dot));
                bitmapCache.put("none", BitmapFactory.decodeResource(getResources(), R.drawable.number_none));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        Bitmap bitmap;
        char[] chars = text.toCharArray();
        int drawableWidth = 0;
        for (int i = 0; i < chars.length; i++) {
            if (bitmapCache == null || bitmapCache.isEmpty() || (chars[i] < '0' && chars[i] > '9' && chars[i] !=
                    '.' && chars[i] != '-')) {
                continue;
            }

            // The dot sits near the bottom: height 100, bottomMargin 24 and dotHeight 10 give a
            // rectangle from 66 to 76.
            if (chars[i] == '.') {
                destRect.bottom = getHeight() - bottomMargin;
                destRect.top = destRect.bottom - dotHeight;
                bitmap = bitmapCache.get("dot");
                drawableWidth = dotWidth;
            } else if (chars[i] == '-') {
                // The "none" glyph is centred vertically: height 100 and noneHeight 20 give top 40
                // and bottom 60.
                destRect.bottom = (getHeight() + noneHeight) / 2f;
                destRect.top = (getHeight() - noneHeight) / 2f;
                bitmap = bitmapCache.get("none");
                drawableWidth = noneWidth;
            } else {
                destRect.top = 0;
                destRect.bottom = getHeight();
                // Digits fill the full height; a character with no cache entry gets null here and
                // is skipped without moving the x position.
                bitmap = bitmapCache.get("t" + chars[i]);
                drawableWidth = digitWidth;
            }
            // Only drawn glyphs advance left, so each one starts where the previous one ended.
            if (bitmap != null && !bitmap.isRecycled()) {
                destRect.left = left;
                left += drawableWidth;
                destRect.right = left;
                canvas.drawBitmap(bitmap, null, destRect, paint);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        // The width depends on the text length, so a new layout pass is needed for onMeasure to
        // size it again.
        requestLayout();
    }

    @Override
    public void layout(@Px int l, @Px int t, @Px int r, @Px int b) {
        super.layout(l, t, r, b);
        Log.d(TAG, "layout " + String.valueOf(l) + ", " + t + ", " + r + ", " + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availableHeight = getMeasuredHeight();
        // Reloads in case releaseBitmapCache ran after this view was built.
        loadBitmaps();
        // Ratio of view height to the digit bitmap's height, used to scale the dot and "none"
        // glyphs; digits are instead 0.625 of the height wide.
        float density = (float) getMeasuredHeight() / bitmapCache.get("t0").getHeight();
        digitWidth = (int) Math.ceil(0.625f * availableHeight);
        dotWidth = (int) Math.ceil(bitmapCache.get("dot").getWidth() * density);
        dotHeight = (int) Math.ceil(bitmapCache.get("dot").getHeight() * density);
        noneWidth = (int) Math.ceil(bitmapCache.get("none").getWidth() * density);
        noneHeight = (int) Math.ceil(bitmapCache.get("none").getHeight() * density);
        // One dot is counted at dot width and every other character at digit width: height 80, dot
        // bitmap 20 px, t0 160 px gives digitWidth 50 and dotWidth 10, so "12.5" measures 160 and
        // "--" measures 100.
        setMeasuredDimension(text.contains(".") ? ((text.length() - 1) * digitWidth + dotWidth) : text.length
                () * digitWidth, getMeasuredHeight());
        Log.d(TAG, "onMeasure width " + getMeasuredWidth() + ", height " + getMeasuredHeight());
    }

    /**
     * Drops the shared cache; a later loadBitmaps call from a constructor or onMeasure decodes the
     * bitmaps again.
     */
    public static void releaseBitmapCache() {
        synchronized (NumberTextView.class) {
            if (bitmapCache != null) {
                bitmapCache.clear();
                bitmapCache = null;
            }
        }
    }
}
