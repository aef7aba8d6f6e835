/*
 * Draws a row of page-indicator bitmaps, one per item, with a different bitmap at the selected
 * index. setCountAndIndex stores the count and index, recomputes the starting x so the row is
 * centred on the screen width, and redraws. onDraw then places each bitmap at startX plus one
 * bitmap width and one spacing per step. The paint alpha set through setAlpha applies to every
 * bitmap.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;

public class IndexIndicator extends View {
    private int count;
    private Paint paint;
    private int startX;
    private int spacing;
    private int currentIndex = 0;
    private Bitmap selectedBitmap = null;
    private Bitmap normalBitmap = null;
    private float alpha;


    public IndexIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        if (normalBitmap == null) {
            // Spacing is 10 scaled by the display density. The default white and black bitmaps are
            // loaded here, and setBitmaps can replace them.
            spacing = (int) (ResUtil.getDensity() * 10);
            normalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.location_white_indicate);
            selectedBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.location_black_indicate);
        }
    }

    /**
     * Only decodes the bitmaps and requests no redraw. startX depends on normalBitmap's width and
     * is recomputed only in setCountAndIndex.
     */
    public void setBitmaps(int resNormal, int resSelced) {
        normalBitmap = BitmapFactory.decodeResource(getResources(), resNormal);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), resSelced);
    }

    public void setSelectedIndex(int count, int currentIndex) {
        this.currentIndex = currentIndex;
        setCountAndIndex(count, currentIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Every step uses normalBitmap's width, so a wider selected bitmap doesn't shift the
            // positions after it.
            if (selectedBitmap != null && normalBitmap != null) {
                if (i == currentIndex) {
                    canvas.drawBitmap(selectedBitmap, startX + (normalBitmap.getWidth() + spacing) * i, 0, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, startX + (normalBitmap.getWidth() + spacing) * i, 0, paint);
                }
            }
        }
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Centres on half the screen width, not this view's width. For count 3, 20 px bitmaps and 20
     * px spacing on a 1080 px screen, startX is 540 - 40 - 10 = 490, giving dots at 490, 530 and
     * 570 with the middle one spanning 530-550. For count 4 it is 540 - 80 + 10 = 470, so the row
     * spans 470-610.
     */
    private void computeStartX() {
        int mod = count % 2;
        int column = count / 2;

        int centerX = UiUtil.getScreenWidth() / 2;
        if (mod == 0) {
            if (count == 1) {
                startX = centerX - (normalBitmap.getWidth() + spacing) * column;
            } else {
                startX = centerX - (normalBitmap.getWidth() + spacing) * column + spacing / 2;
            }
        } else {
            startX = centerX - (normalBitmap.getWidth() + spacing) * column - normalBitmap.getWidth() / 2;
        }
    }

    public void setCountAndIndex(int count, int currentIndex) {
        this.count = count;
        this.currentIndex = currentIndex;
        computeStartX();
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        // super.setAlpha is not called, so only the drawn bitmaps fade. The field starts at 0, so
        // a first call with 0 returns without touching the paint.
        if (this.alpha == alpha) {
            return;
        }
        this.alpha = alpha;
        paint.setAlpha((int) (this.alpha * 255));
        invalidate();
    }
}
