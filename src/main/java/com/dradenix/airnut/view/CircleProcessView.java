/*
 * Draws a circular progress indicator: a full ring, a white arc that grows clockwise from the top
 * as the progress fraction rises, and a white dot with a translucent halo near the arc's leading
 * end. Stroke width, inset and colors come from styled attributes read once in the constructor,
 * and initPaints then builds the four paints from them. Callers drive it through setProgress,
 * which stores the fraction and schedules a redraw. onDraw then paints the ring, the arc and the
 * dot in that order, so the arc and dot sit on top of the ring.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradenix.airnut.R;

/**
 * desc   :  等待进度图
 */
public class CircleProcessView extends View {
    private static final String TAG = CircleProcessView.class.getSimpleName();

    private int strokeWidth;
    private int inset;
    private int progressColor;
    private int backgroundColor;
    private Paint ringPaint; // 绘制加载圈
    private Paint arcPaint;// 白色的加载进度条
    private Paint dotPaint;// 加载进度条前端的白点
    private Paint haloPaint;

    /**
     * Recomputed from the current width in every onDraw; drawProgressDot uses half of it as the
     * dot's distance from its reference point.
     */
    float circleSize;                               // 圆的尺寸
    private int viewWidth;                              // view的宽度
    /**
     * Fraction of a full turn, where 1.0 sweeps 360 degrees.
     */
    private float progress;                             // 进度


    public CircleProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.w, defStyleAttr, R.style.CircleProcessView);
        final int n = ta.getIndexCount();
        int attr;
        // Only attributes present in the layout or style are visited, so a field whose attribute
        // is absent keeps its default of 0. The case values are indices into the styleable array,
        // not attribute ids.
        for (int i = 0; i < n; i++) {
            attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    strokeWidth = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                case 1:
                    progressColor = ta.getColor(attr, -1);
                    break;
                case 2:
                    backgroundColor = ta.getColor(attr, -1);
                    break;
                case 3:
                    inset = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
            }
        }
        // The TypedArray is released only after every value is read. initPaints runs after it so
        // the paints pick up the resolved stroke width and color.
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint();
        arcPaint = new Paint();
        dotPaint = new Paint();
        haloPaint = new Paint();
        // 设置宽度
        viewWidth = getWidth();
        // 绘制圆环
        ringPaint.setColor(progressColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        // 绘制进度条
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        // 绘制进度条圆点
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(strokeWidth);

        // The halo is a filled translucent circle drawn under the dot and slightly larger than it,
        // with a radius of 20 pixels against the dot's 14.
        haloPaint.setColor(getResources().getColor(R.color.WhiteTransparent27));
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setAntiAlias(true);
        haloPaint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        circleSize = width * 0.91935486F;

        // Each later draw covers the earlier one where they overlap.
        drawRing(canvas, width, height);
        drawProgressArc(canvas, width, height);
        drawProgressDot(canvas, width, height);
    }

    private void drawRing(Canvas canvas, int width, int height) {
        // For example, with a width of 200, a stroke of 16 and an inset of 16, integer division
        // gives a radius of (200 - 16) / 2 - 16 = 76, centered at 100.
        canvas.drawCircle(width / 2, height / 2, (width - strokeWidth) / 2 - inset, ringPaint);
    }

    private void drawProgressArc(Canvas canvas, int width, int height) {
        // The oval is pulled in by half the stroke plus the inset. With the same numbers in a
        // square view it spans 24 to 176, which matches the ring's radius of 76, so the arc lies
        // exactly over the ring.
        RectF circleBounds = new RectF(
                strokeWidth / 2 + inset,
                strokeWidth / 2 + inset,
                width - strokeWidth / 2 - inset,
                height - strokeWidth / 2 - inset);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise by progress * 360, so
        // 0.25 ends at 3 o'clock.
        canvas.drawArc(circleBounds, -90, progress * 360, false, arcPaint);
        invalidate();
    }

    private void drawProgressDot(Canvas canvas, int width, int height) {
        float dotX = 0;
        float dotY = 0;
        // The 0.7 degree offset places the dot just ahead of the arc's end. The quadrant branches
        // only cover positions below 360, so a progress of about 0.998 or more leaves both
        // coordinates at 0.
        float realPosition = progress * 360 + 0.7f;
        if ((int) realPosition >= 0 && (int) realPosition < 90) {
            float radian = (float) Math.abs((realPosition * Math.PI) / 180);
            float minus = (float) Math.abs(Math.sin(radian) * circleSize / 2);
            float plusX = (float) Math.abs(Math.cos(radian) * circleSize / 2);

            // This simplifies to viewWidth / 2 + minus, so the dot moves right by the sine part
            // and up by the cosine part. Progress 0 gives realPosition 0.7, where minus is tiny
            // and plusX is almost circleSize / 2.
            dotX = minus * 2 + (viewWidth - 2 * minus) / 2;
            dotY = viewWidth / 2 - plusX;
        } else if ((int) realPosition >= 90 && (int) realPosition < 180) {
            float radian = (float) Math.abs(((realPosition - 90) * Math.PI) / 180);
            float plusX = (float) Math.abs(Math.cos(radian) * circleSize / 2);
            float minus = (float) Math.abs(Math.sin(radian) * circleSize / 2);

            // This likewise reduces to viewWidth / 2 + plusX, with the angle measured from 90
            // degrees: right by the cosine part and down by the sine part.
            dotX = plusX * 2 + (viewWidth - 2 * plusX) / 2;
            dotY = minus + viewWidth / 2;
        } else if ((int) realPosition >= 180 && (int) realPosition < 270) {
            float radian = (float) Math.abs(((realPosition - 180) * Math.PI) / 180);
            float minus = (float) Math.abs(Math.sin(radian) * circleSize / 2);
            float plusX = (float) Math.abs(Math.cos(radian) * circleSize / 2);

            // From 180 degrees on, the dot moves left of and below the reference point. Progress
            // 0.5 gives realPosition 180.7, so dotX is just under viewWidth / 2 and dotY is about
            // viewWidth / 2 + circleSize / 2.
            dotX = viewWidth / 2 - minus;
            dotY = viewWidth / 2 + plusX;
        } else if ((int) realPosition >= 270 && (int) realPosition < 360) {
            float radian = (float) Math.abs(((realPosition - 270) * Math.PI) / 180);
            float plusX = (float) Math.abs(Math.cos(radian) * circleSize / 2);
            float minus = (float) Math.abs(Math.sin(radian) * circleSize / 2);

            // The last quadrant moves left by the cosine part and up by the sine part.
            dotX = viewWidth / 2 - plusX;
            dotY = viewWidth / 2 - minus;
        }
        // A zero in either coordinate counts as no position, and nothing is drawn.
        if (dotX != 0 && dotY != 0) {
            // Both circles share one center offset by width / 2; the halo is drawn first so the
            // smaller dot covers its middle.
            canvas.drawCircle(width / 2 + dotX, width / 2 + dotY, 20, haloPaint);
            canvas.drawCircle(width / 2 + dotX, dotY + width / 2, 14, dotPaint);
        }
    }
}
