/*
 * Draws a horizontal bar with rounded corners: a light grey track filling the whole view, then a
 * fill whose length and color follow an AQI value passed to setProgress, which asks for a redraw.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradenix.airnut.util.AqiValueProvider;

public class AqiProgressView extends View {
    private final int radius;
    private Paint paint;
    private int progress;
    private RectF rect;
    private final Context context;

    public AqiProgressView(Context context) {
        this(context, null);
    }

    public AqiProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfff1f1f1);

        // Corner radius of 3dp, converted once to whole pixels.
        radius = dpToPx(3f);
        rect = new RectF();
    }

    /**
     * The track is drawn first and the fill over it, both reusing the one paint and rect. The fill
     * width is the value over 500, capped at 1: 250 on a 200px view gives 100px, and 600 fills it
     * all.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xfff1f1f1);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        float aqi = Math.min(progress / 500f, 1);
        paint.setColor(AqiValueProvider.getAqiLevelColor(progress));
        rect.set(0, 0, aqi * getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Uses postInvalidate, so this can be called off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
