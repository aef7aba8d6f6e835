/*
 * Draws a filled anti-aliased circle, blue until setPointColor changes it.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class ColorPointView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPointView(Context context) {
        this(context, null);
    }

    public ColorPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius and both center coordinates come from the width alone. The circle touches the
        // left, right and top edges, and in a view shorter than it is wide the bottom is cut off.
        float halfWidth = (float) getWidth() / 2;
        float halfHeight = halfWidth;
        float radius = halfWidth;
        canvas.drawCircle(halfWidth, halfHeight, radius, paint);
    }


    public void setPointColor(@ColorInt int color) {
        // postInvalidate lets the color change from a thread other than the UI thread.
        paint.setColor(color);
        postInvalidate();
    }
}
