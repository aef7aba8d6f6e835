/*
 * Shows a static cloud bitmap and, while animating, a second bitmap behind it that pulses by
 * scaling between 1.0x and 1.5x around its own center. In init the view sizes itself to 1.5 times
 * the pulse bitmap plus one pixel, so the largest pulse fits. startAnimation and clearAnimation
 * only flip the animating flag and ignore the Animation argument; onDraw keeps requesting frames
 * while the flag is set. recycleBitmaps frees both bitmaps and sets finished, which makes
 * loadBitmaps decode a different pair of drawables from then on.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.airnut.R;

public class CloudLoadImageView extends ImageView {

    private Matrix staticMatrix = new Matrix();
    private Matrix pulseMatrix = new Matrix();
    private Paint pulsePaint;
    private Paint staticPaint;

    private Bitmap pulseBitmap;
    private Bitmap staticBitmap;

    /**
     * Current pulse scale, moved by pulseStep on each animated frame. At 0.01 per frame it takes
     * about 50 frames to go from 1.0 to 1.5 and 50 to come back.
     */
    private float pulseScale = 1.0F;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 0
            | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float pulseStep = 0.01F;
    private boolean animating = false;

    public CloudLoadImageView(Context context) {
        super(context);
        init();
    }

    public CloudLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    public void init() {
        loadBitmaps();
        pulsePaint = new Paint();
        pulsePaint.setAntiAlias(true);

        staticPaint = new Paint();
        staticPaint.setAntiAlias(true);
        staticPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Needs loadBitmaps to have run first because it reads the pulse bitmap's size. A 100 x 80
        // bitmap gives layout params of 151 x 121 pixels.
        setLayoutParams(new RelativeLayout.LayoutParams(Math.round(pulseBitmap.getWidth()
                * 3.0F / 2.0F) + 1, Math
                .round(pulseBitmap.getHeight() * 3.0F / 2.0F) + 1));
    }

    public void applyAlpha(float fraction, boolean invalidate) {
        // Only the upper end is clamped; a fraction of 0.5 gives an alpha of (int) 127.5 = 127 on
        // both paints.
        float adjust = Math.min(fraction, 1.0F);
        pulsePaint.setAlpha((int) (adjust * 255.0F));
        staticPaint.setAlpha((int) (adjust * 255.0F));

        if (invalidate) {
            invalidate();
        }
    }

    public void recycleBitmaps() {
        // Set before reloading so loadBitmaps picks the drawables without the share suffix;
        // nulling the fields forces that reload.
        finished = true;
        pulseBitmap.recycle();
        pulseBitmap = null;
        staticBitmap.recycle();
        staticBitmap = null;
        loadBitmaps();
    }

    // 调用 recycleBitmaps() 后为 true，决定 loadBitmaps() 加载哪一组图片
    private boolean finished = false;

    /**
     * Decodes a bitmap only when it is null or recycled, so calling this on every draw does no
     * work once both are loaded.
     */
    private void loadBitmaps() {
        if (finished) {
            if (pulseBitmap == null || pulseBitmap.isRecycled()) {
                pulseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                        .cloud_wait_start);
            }
            if (staticBitmap == null || staticBitmap.isRecycled()) {
                staticBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_wait_end);
            }
        } else {
            if (pulseBitmap == null || pulseBitmap.isRecycled()) {
                pulseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                        .cloud_wait_start_share);
            }
            if (staticBitmap == null || staticBitmap.isRecycled()) {
                staticBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_wait_end_share);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restores any bitmap that was recycled before this draw.
        loadBitmaps();
        canvas.setDrawFilter(drawFilter);

        // Moves the origin so the pulse bitmap is centered in the view. The static bitmap is drawn
        // at the same origin with an unchanged matrix, so its top-left corner lines up with the
        // pulse bitmap's.
        canvas.translate(getWidth() / 2 - pulseBitmap.getWidth() / 2, getHeight() / 2 - pulseBitmap
                .getHeight() / 2);

        if (animating) {
            pulseMatrix.setScale(pulseScale, pulseScale, pulseBitmap.getWidth() / 2,
                    pulseBitmap.getHeight() / 2);
            canvas.drawBitmap(pulseBitmap, pulseMatrix, pulsePaint);

            pulseScale += pulseStep;

            // Direction reverses at either bound, so the scale bounces between 1.0 and 1.5.
            if (pulseScale >= 1.5F) {
                pulseStep = -0.01F;
            }
            if (pulseScale <= 1.0F) {
                pulseStep = 0.01F;
            }

            // Drawn after the pulse so the static image stays on top.
            canvas.drawBitmap(staticBitmap, staticMatrix, staticPaint);

            // Schedules the next frame; the loop stops once clearAnimation sets animating to
            // false.
            invalidate();
        } else {
            canvas.drawBitmap(staticBitmap, staticMatrix, staticPaint);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        animating = true;
        invalidate();
    }

    @Override
    public void clearAnimation() {
        animating = false;
        invalidate();
    }
}
