/*
 * TextView drawn over a filled pill shape, two half circles joined by a rectangle, whose color
 * switches between a normal and a pressed color as it is touched. The view is its own touch
 * listener, and both onTouch and onTouchEvent apply the same color change. onTouch returns false,
 * so the event still reaches onTouchEvent and the TextView.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.util.log.MojiLog;

public class CircleBoundTextView extends TextView implements View.OnTouchListener{
    private RectF leftCap, body, rightCap;
    private Paint paint;
    /**
     * Both colors are 0 until setColors; before that the paint keeps its initial blue.
     */
    private int normalColor;
    private int pressedColor;

    public CircleBoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleBoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBoundTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xff0097e0);

        leftCap = new RectF();
        body = new RectF();
        rightCap = new RectF();

        this.setOnTouchListener(this);
    }

    /**
     * Width 200 and height 40 give a left cap over 0 to 40, a body from 20 to 180 and a right cap
     * from 160 to 200. The arcs start at 90 and at 270 and each sweeps 180 degrees, giving the
     * left and right halves. Integer halving drops the odd pixel, so height 41 gives 20. The shape
     * is drawn before super.onDraw so the text lies on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        leftCap.set(0, 0, getHeight(), getHeight());
        body.set(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight());
        rightCap.set(getWidth() - getHeight(), 0, getWidth(), getHeight());

        canvas.drawArc(leftCap, 90, 180, true, paint);
        canvas.drawRect(body, paint);
        canvas.drawArc(rightCap, 270, 180, true, paint);

        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MojiLog.debug("tl", "onTouchEvent : " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MojiLog.debug("tl", "ACTION_DOWN");
                paint.setColor(pressedColor);
                invalidate();
                break;
            // CANCEL is treated like UP, so the pressed color is undone when the gesture is taken
            // away.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MojiLog.debug("tl", "ACTION_UP");
                paint.setColor(normalColor);
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The paint takes the normal color right away, replacing the initial blue.
     */
    public void setColors(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        paint.setColor(this.normalColor);
        this.pressedColor = pressedColor;
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MojiLog.debug("tl", "onTouch : " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MojiLog.debug("tl", "ACTION_DOWN");
                paint.setColor(pressedColor);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MojiLog.debug("tl", "ACTION_UP");
                paint.setColor(normalColor);
                invalidate();
                break;
        }
        return false;
    }
}
