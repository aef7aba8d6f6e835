/*
 * An image view that draws a sun bitmap centred in itself and, while animating, rotates it 4
 * degrees per frame by invalidating from onDraw. startAnimation and clearAnimation are overridden
 * to toggle that flag instead of running the given Animation. release switches the view to the end
 * image.
 */
package com.dradenix.airnut.view;

import com.dradenix.airnut.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SunLoadImageView extends ImageView {
    private boolean animating = false;
    private float angle = 0;
    private Bitmap bitmap = null;
    private boolean done = false;
    private Paint paint;
    private Matrix matrix = new Matrix();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SunLoadImageView(Context context) {
        super(context);
        initView();
    }

    public SunLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SunLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        loadBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Sizes the view to the start bitmap using RelativeLayout.LayoutParams.
        setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    /**
     * Marks loading as done, frees the start bitmap and loads sun_wait_end in its place; later
     * draws keep using the end image because done stays true.
     */
    public void release() {
        done = true;
        bitmap.recycle();
        bitmap = null;
        loadBitmap();
    }

    /**
     * 加载图片
     */
    private void loadBitmap() {
        // Reloads only when the bitmap is missing or recycled, picking the end or the start
        // drawable from done.
        if (done) {
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.sun_wait_end);
            }
        } else {
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.sun_wait_start);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每次绘制的时候 寻找图片，已回收则重新加载
        loadBitmap();
        canvas.setDrawFilter(drawFilter);
        canvas.translate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2);
        if (animating) {
            // Keeps angle within one turn; at 4 degrees per frame, a full rotation takes 90
            // frames.
            if (angle >= 360) {
                angle = angle % 360;
            }
            matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, matrix, paint);
            // Each animated draw schedules the next, so the rotation keeps running until
            // clearAnimation clears the flag.
            angle += 4f;
            // 不停刷新 造成动画效果
            invalidate();
        } else {
            // matrix keeps the last rotation, so a stopped sun stays at the angle it had reached.
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public void setAlphaFraction(float alphaFraction, boolean invalidate) {
        float min = Math.min(alphaFraction, 1);
        // Values above 1 are clamped to full opacity (255); 0.5 gives 127.
        paint.setAlpha((int) (0xff * min));
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        // The Animation argument is ignored and super is not called; only the rotation flag is
        // set.
        animating = true;
        invalidate();
    }

    @Override
    public void clearAnimation() {
        animating = false;
        invalidate();
    }
}
