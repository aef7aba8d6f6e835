/*
 * Loading indicator that draws three coloured circles moving back and forth along a horizontal
 * line while their radii change. An endlessly repeating ValueAnimator is started on attach and
 * cancelled on detach. On every frame, each Circle advances its step and recomputes its x and
 * radius, the list is re-sorted with `depthComparator`, and the view is invalidated. `onDraw`
 * paints the circles in list order, so the sort sets which circle covers another.
 */
package com.dradenix.airnut.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThreeBoundsLoadingView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = ThreeBoundsLoadingView.class.getSimpleName();
    /**
     * Field initialisers run after the super constructor, so `getContext` inside `dpToPx` is
     * already available.
     */
    private final int minRadius = dpToPx(5F);
    private final int maxRadius = dpToPx(10F);
    private final int viewWidth = dpToPx(80F);
    private List<Circle> circles;
    private ValueAnimator animator;
    private Paint paint;
    /**
     * Used to re-sort the list every frame, which fixes the drawing order in `onDraw`.
     */
    private Comparator<Circle> depthComparator = new CircleComparator(this);

    public ThreeBoundsLoadingView(Context context) {
        this(context, null);
    }

    public ThreeBoundsLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeBoundsLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //无限重复的动画，每帧驱动小球前进一步
        animator = ValueAnimator.ofFloat(1);
        animator.addUpdateListener(this);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //初始化小球circle
        circles = new ArrayList<>();
        // Start steps 12, 30 and 48 lie 18 apart with alternating directions, so the circles begin
        // spread out.
        circles.add(new Circle(0xFF71E4B0, true, 12));
        circles.add(new Circle(0xFFF0B82C, false, 30));
        circles.add(new Circle(0xFFF17C2F, true, 48));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < circles.size(); i++) {
            paint.setColor(circles.get(i).color);
            // Each circle is vertically centred; later circles in the list paint over earlier
            // ones.
            canvas.drawCircle(circles.get(i).centerX, getHeight() / 2F, circles.get(i).radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored: the view is always 80dp wide and twice `maxRadius` (20dp)
        // high.
        setMeasuredDimension(viewWidth, maxRadius * 2);
    }

    private int dpToPx(float dp) {
        // Uses the current display density; for example, at density 3, 10dp becomes 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        for (int i = 0; i < circles.size(); i++) {
            circles.get(i).advance();
        }
        Collections.sort(circles, depthComparator);
        invalidate();
    }

    /**
     * 计算小球运算的属性
     */
    class Circle {
        private int color;
        private boolean increasing;//步长是否递增
        float radius;//当前半径
        private float centerX;
        //步长，在0~60之间往返，决定横坐标和半径
        private int step;

        public Circle(int color, boolean positive, int step) {
            this.color = color;
            this.increasing = positive;
            this.step = step;
        }

        public void advance() {
            // Step bounces between 0 and 60: rising past 60 it becomes 59 and turns, and falling
            // below 0 it becomes 1 and turns.
            if (increasing)
                if (step + 1 > 60) {
                    step = 59;
                    increasing = false;
                } else {
                    step = step + 1;
                }
            else if (step - 1 < 0) {
                step = 1;
                increasing = true;
            } else
                step = step - 1;
            // Maps step 0..60 linearly onto the width minus a margin of the middle radius (7.5dp)
            // on each side, so step 30 sits at the centre.
            centerX = (minRadius + (maxRadius - minRadius) * 0.5F) + (getWidth() - (minRadius + (maxRadius - minRadius) * 0.5F) * 2) * step / 60F;
            //步长在15~45之外时半径逐渐缩小，在15~45之间时半径逐渐变大
            if (increasing) {
                if (step < 15) {
                    radius = minRadius + (maxRadius - minRadius) * (15 - step) / 30F;
                } else if (step > 45) {
                    radius = minRadius + (maxRadius - minRadius) * (60 - step + 15F) / 30F;
                } else {
                    radius = minRadius + (maxRadius - minRadius) * (step - 15F) / 30F;
                }
            } else {
                if (step < 15) {
                    radius = minRadius + (maxRadius - minRadius) * (step + 15F) / 30F;
                } else if (step > 45) {
                    radius = minRadius + (maxRadius - minRadius) * (step - 45F) / 30F;
                } else {
                    radius = minRadius + (maxRadius - minRadius) * (1F - (step - 15F) / 30F);
                }
            }
        }

        @Override
        public String toString() {
            return "Circle{" +
                    "mColor=" + color +
                    ", mPositive=" + increasing +
                    ", mCurrRadius=" + radius +
                    ", mCurrX=" + centerX +
                    ", mStep=" + step +
                    '}';
        }
    }
}
