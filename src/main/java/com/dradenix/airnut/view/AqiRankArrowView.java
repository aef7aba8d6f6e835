/*
 * Draws a filled white triangle pointing up, whose apex sits over the center of one of itemCount
 * equal slots across the view's width. setItemCount only stores the count, so it must be called
 * before setPosition, which triggers the redraw.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.airnut.util.Util;

public class AqiRankArrowView extends View {
    private Path path;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int itemCount;
    private int position;

    /**
     * Half the triangle's base, 6dp, so the base is 12dp wide.
     */
    private float arrowHalfWidth;

    public AqiRankArrowView(Context context) {
        this(context, null);
    }

    public AqiRankArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiRankArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        arrowHalfWidth = Util.dpToPx(context, 6f);
        path = new Path();
    }

    /**
     * position is 1-based: on a 300px view with 5 items each slot is 60px, and position 3 puts the
     * apex at 60*2+30 = 150px. The apex touches the top edge and the base touches the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float segmentWidth = getWidth() / (float) itemCount;
        float arrowAnchorPosition = segmentWidth * (position - 1) + segmentWidth / 2;

        path.reset();
        path.moveTo(arrowAnchorPosition - arrowHalfWidth, getHeight());
        path.lineTo(arrowAnchorPosition, 0);
        path.lineTo(arrowAnchorPosition + arrowHalfWidth, getHeight());
        path.close();

        canvas.drawPath(path, paint);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }
}
