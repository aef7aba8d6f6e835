/*
 * Draws a circular gauge: a faint full ring, then, depending on style, either a gradient arc
 * clockwise from 12 o'clock with a dot and an AQI badge at its tip, or a filled pie wedge. The arc
 * length comes from progress out of maxProgress, while the gradient's extent and the badge image
 * come from aqiValue, so both are set for a matching picture. setAqiValue also builds a
 * ValueAnimator from 0 to the AQI value, which playAnimation restarts and cancelAnimation stops.
 * Its updates go to an AqiAnimatorUpdateListener created with this view.
 */
package com.dradenix.airnut.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.Util;

public class RoundProgressBar extends View {
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Paint paint;
    // 圆环的颜色
    private int ringColor;

    // 渐变色，开始颜色
    private int gradientStartColor = 0;
    // 渐变色，结束颜色
    private int gradientEndColor = 0;
    // 进度的颜色
    private int progressColor;
    private float textSize;

    // 圆环的宽度
    private float strokeWidth;

    // 最大进度
    private int maxProgress;

    // 进度的风格，实心或者空心
    private int style;

    /**
     * Values of style, read from attribute index 8; any other value draws only the background
     * ring.
     */
    private final static int STROKE = 0;
    private final static int FILL = 1;
    private LinearGradient gradient;
    /**
     * AQI units taken off aqiValue when placing the gradient's end point, applied only while
     * aqiValue is above 10.
     */
    private final int GRADIENT_COLOR_DIFF = 10;
    private ValueAnimator animator;
    private boolean animated;
    private int aqiValue;
    private int progress;
    private float dotRadius;
    private BlurMaskFilter blurFilter;
    private float density;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads colours, text size, max progress, the animated flag and style from RoundProgressBar
     * attribute indexes 0, 1, 2, 4, 5, 6, 7 and 8. Stroke width (4 dp) and dot radius (12 dp) are
     * fixed values, not attributes.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        // 获取自定义属性和默认值
        ringColor = typedArray.getColor(0,
                context.getResources().getColor(R.color.white_30));
        gradientStartColor = typedArray.getColor(1,
                0);
        gradientEndColor = typedArray.getColor(2,
                0);
        progressColor = typedArray.getColor(4,
                Color.GREEN);
        textSize = typedArray.getDimension(
                5, 15);
        strokeWidth = Util.dpToPx(context, 4);
        dotRadius = Util.dpToPx(context, 12);
        maxProgress = typedArray.getInteger(6, 500);
        animated = typedArray.getBoolean(7, true);
        style = typedArray.getInt(8, 0);
        blurFilter = new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        paint.setMaskFilter(blurFilter);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The circle is centred at (width/2, width/2), so the height is not used. The radius
        // leaves room for the stroke, half the dot radius and a 2 dp margin.
        int radius = (int) (centre - strokeWidth - dotRadius / 2 - Util.dpToPx(getContext(), 2)); // 圆环的半径
        paint.setColor(ringColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        paint.setShader(null);
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        paint.setStrokeWidth(0);
        paint.setColor(progressColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        paint.setShader(null);
        int percent = (int) (((float) progress / (float) maxProgress) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        /**
         * 画圆弧 ，画圆环的进度
         */
        // 设置进度是实心还是空心
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // progress * 360 / maxProgress is integer division, so the angle is in whole
                // degrees. It is measured clockwise from 12 o'clock, hence sin for x and minus cos
                // for y. Example: progress 125 of 500 gives 90 degrees and a dot at (centre +
                // radius, centre).
                double d = Math.toRadians(progress * 360 / maxProgress);
                //白点
                float startX = (float) (centre + radius * Math.sin(d));
                float startY = (float) (centre - radius * Math.cos(d));
                // A vertical gradient runs from just below the top of the ring down to the height
                // of the ring point for aqiValue - 10. gradientStartColor and gradientEndColor are
                // passed to getResources().getColor, so they are used as colour resource ids.
                gradient = new LinearGradient(0f, dotRadius / 2 + 6 + strokeWidth, 0f,
                        (float) (centre - radius * Math.cos(Math.toRadians((aqiValue - GRADIENT_COLOR_DIFF > 0 ? (aqiValue - GRADIENT_COLOR_DIFF) : aqiValue) * 360 / maxProgress))),
                        getResources().getColor(gradientStartColor), getResources().getColor(gradientEndColor), Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                // Start angle 270 is 12 o'clock in canvas degrees, so progress grows clockwise
                // from the top.
                canvas.drawArc(oval, 270, progress * 360 / maxProgress, false,
                        paint); // 根据进度画圆弧
                paint.setColor(getResources().getColor(gradientEndColor));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(null);
                // 画小白点
                canvas.drawCircle(startX, startY, dotRadius, paint);
                // On each draw, the badge for the current aqiValue is decoded, scaled to 80% and
                // then centred on the dot position through the destination rectangle.
                Matrix matrix = new Matrix();
                density = getContext().getResources().getDisplayMetrics().densityDpi;
                //根据底图大小微调绘制大小
                matrix.postScale(0.8f,0.8f);
                Bitmap source = BitmapFactory.decodeResource(getResources(), AqiValueProvider.getAqiBadgeRes(aqiValue));
                Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                float left = startX - bitmap.getWidth() / 2;
                float right = startX + bitmap.getWidth() / 2;
                float top = startY - bitmap.getHeight() / 2;
                float bottom = startY + bitmap.getHeight() / 2;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Rect src = new Rect();
                    src.set((int) left, (int) top, (int) right,
                            (int) bottom);
                    canvas.drawBitmap(bitmap, null, src, null);
                }
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Draws a filled wedge through the centre, skipped when there is no progress.
                if (progress != 0)
                    canvas.drawArc(oval, 270, progress * 360 / maxProgress, true,
                            paint); // 根据进度画圆弧
                break;
            }
            default:
                break;
        }

    }

    /**
     * Stores progress without redrawing. Negative values throw IllegalArgumentException, and
     * values above 500 are clamped to 500 regardless of maxProgress.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 500) {
            progress = 500;
        }
        if (progress <= 500) {
            this.progress = progress;
        }
    }

    /**
     * 刷新界面的方法
     */
    public synchronized void setProgressWithRedraw(int progress) {
        // Same bounds as setProgress; postInvalidate lets this be called from a non-UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 500) {
            progress = 500;
        }
        if (progress <= 500) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Rebuilds the animator so that a later playAnimation runs toward the new value; this method
     * requests no redraw itself.
     */
    public void setAqiValue(int aqiValue) {
        this.aqiValue = aqiValue;
        prepareAnimator();
    }

    /**
     * 设置渐变色
     */
    public void setGradientColors(int startColor, int endColor) {
        // Takes colour resource ids, since onDraw resolves both through getResources().getColor;
        // no redraw is requested.
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
    }


    /**
     * Creates a new 800 ms accelerating animator from 0 to the current aqiValue, replacing the
     * reference held in animator.
     */
    public void prepareAnimator() {
        animator = ValueAnimator.ofFloat(0, aqiValue);
        animator.setDuration(800);
        animator.setStartDelay(0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new AqiAnimatorUpdateListener(this));
    }

    /**
     * Does nothing until setAqiValue or prepareAnimator has built an animator. Otherwise it
     * cancels any run in progress and starts again after delay milliseconds.
     */
    public void playAnimation(long delay) {
        if (animator != null) {
            animator.cancel();
            animator.setStartDelay(delay);
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null){
            animator.cancel();
        }
    }
}
