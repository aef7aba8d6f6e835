/*
 * Paints the scanner overlay on each draw: a mask around the square from getFramingRect, a stroked
 * border, a scan band that moves down the square by a fixed step each frame, and dots for points
 * the decode thread passes in through addPossibleResultPoint. The point list is the only state
 * shared between threads, and onDraw swaps it out under the view's lock, so each point is drawn
 * once. Every draw schedules the next one about 30 ms later for the square only, which keeps the
 * band moving while the view is attached.
 */
package com.weldabex.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.weldabex.code.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanner overlay: darkens everything outside the centred square the decoder looks at, frames
 * that square, sweeps the scan line through it and dots the candidate points zxing reports.
 */
public final class ViewfinderView extends View {

    /**
     * Delay between redraws in milliseconds, passed to postInvalidateDelayed.
     */
    private static final long ANIMATION_DELAY = 30L;
    /**
     * Height of the scan band and the distance it moves per frame, in pixels.
     */
    private static final int LINE_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private final Bitmap scanLine;
    private final Rect lineRect = new Rect();
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    /**
     * Below any frame top, so the first draw starts the band at the top of the square.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        frameColor = getResources().getColor(R.color.viewfinder_frame);
        laserColor = getResources().getColor(R.color.viewfinder_laser);
        resultPointColor = getResources().getColor(R.color.possible_result_points);
        // When decoding yields no bitmap this stays null, and onDraw paints a solid band in the
        // laser colour instead.
        scanLine = BitmapFactory.decodeResource(getResources(), R.drawable.qr_line);
    }

    /**
     * The square the decoder reads: five eighths of the shorter side, centred.
     */
    public Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero; onDraw treats null as nothing to draw yet.
        if (width == 0 || height == 0) {
            return null;
        }
        // For a 1080 by 1920 view the side is 1080*5/8 = 675, left (1080-675)/2 = 202 and top
        // (1920-675)/2 = 622, giving 202,622 to 877,1297.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Four bands (above, left, right, below) cover the view outside the square without
        // painting over it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        // Restarts at the top when the band would pass the bottom: with top 622 and bottom 1297 it
        // goes 622, 628, and so on, and restarts once it reaches 1291.
        if (lineTop < frame.top || lineTop >= frame.bottom - LINE_STEP) {
            lineTop = frame.top;
        } else {
            lineTop += LINE_STEP;
        }
        lineRect.set(frame.left, lineTop, frame.right, lineTop + LINE_STEP);
        if (scanLine != null) {
            canvas.drawBitmap(scanLine, null, lineRect, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(laserColor);
            canvas.drawRect(lineRect, paint);
        }

        List<ResultPoint> points;
        // Swapping the list under the same lock as addPossibleResultPoint keeps the decode thread
        // from adding to it while it is iterated below.
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<ResultPoint>();
        }
        if (!points.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(resultPointColor);
            for (ResultPoint point : points) {
                // The remainder wraps a coordinate into the square: in a 675-wide frame an x of
                // 700 lands 25 px from the left edge.
                canvas.drawCircle(frame.left + point.getX() % frame.width(),
                        frame.top + point.getY() % frame.height(), 6.0f, paint);
            }
        }

        // Only the square is invalidated, because the mask and the border outside it do not change
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Called from the decode thread.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        // Points collect here until the next onDraw takes them.
        possibleResultPoints.add(point);
    }
}
