/*
 * Draws a thick horizontal bar with round ends: a translucent full-width track and, over it, a
 * fill whose length is a progress fraction of the track and whose color follows a six-color
 * gradient across the view. Colors and stroke width come from the AqiView styleable attributes,
 * with defaults. The gradient is built on the first measure, so a measure pass must come before
 * drawing.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradenix.airnut.R;

public class AqiView extends View {
    final private static int[] GRADIENT_COLORS = {
            0xff45e27d,
            0xffd7af0c,
            0xfff39900,
            0xffdf6a56,
            0xff7a68d0,
            0xff9d4d7b
    };
    final private static int[] GRADIENT_POSITIONS = {0, 50, 100, 150, 200, 300};
    private int lineColor = 0x40000000;
    private int secondaryColor;
    private int highlightColor;
    private float strokeWidth;
    private LinearGradient gradient;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private float progress;
    private Context context;

    public AqiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public AqiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context is stored first because dpToPx reads that field to compute the default 8dp stroke
     * width. The TypedArray is recycled only after every attribute has been read.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AqiView, defStyleAttr, 0);
        lineColor = a.getColor(R.styleable.AqiView_lineColor, 0x40000000);
        strokeWidth = a.getDimensionPixelSize(R.styleable.AqiView_strokeWidth, dpToPx(8));
        secondaryColor = a.getColor(R.styleable.AqiView_secondaryColor, 0x80ffffff);
        highlightColor = a.getColor(R.styleable.AqiView_highlightColor, 0xffffffff);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.FILL);


        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(lineColor);

        a.recycle();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Both lines run at y = strokeWidth/2 and start and end half a stroke inside the edges, so the
     * round caps stay within the view. progress is a fraction: width 200 and stroke 8 give a track
     * from 4 to 196, and 0.5 ends the fill at 4 + 192*0.5 = 100. At 0 the fill is still 1px long,
     * so a rounded dot shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        progressPaint.setShader(gradient);
        progressPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);
        float y = strokeWidth / 2;
        canvas.drawLine(strokeWidth / 2, y,
                getWidth() - strokeWidth / 2, y,
                backgroundPaint);
        canvas.drawLine(strokeWidth / 2, y,
                progress == 0 ? strokeWidth / 2 + 1 : strokeWidth / 2 + (getWidth() - strokeWidth) * progress, y,
                progressPaint);
    }

    /**
     * The gradient is built only while it is null, so it spans the width of the first measure.
     * Null positions spread the six colors evenly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (gradient == null) {
            gradient = new LinearGradient(0,
                    0,
                    getMeasuredWidth(),
                    0,
                    GRADIENT_COLORS,
                    null,
                    Shader.TileMode.MIRROR);
        }
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
