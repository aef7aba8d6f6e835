/*
 * Everything about the watermark's placement is kept in center, scale and rotation. updateMatrix
 * turns them into one matrix plus the four mapped corners, and both drawing and hit testing read
 * those. A down on the view picks the close button, the handle, or the bitmap body, and that
 * choice, kept in touchMode, decides what each move changes. The view is registered on the
 * EventBus only while it is attached, so edit-mode events reach only watermarks on screen. Callers
 * learn of a selection or a close only through the two listeners; this view does not remove
 * itself.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.airnut.eventbus.WatermarkCloseEditEvent;
import com.dradenix.airnut.util.UiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A watermark bitmap laid over the poster canvas. It fills its parent and draws the bitmap around
 * a centre point, scaled and turned. While in edit mode (the state of a newly added watermark) it
 * shows a dashed frame, a close button at the top-left corner and a scale/turn handle at the
 * bottom-right corner; the bitmap can be dragged, and the handle scales it between the minimum and
 * maximum scale and turns it. A touch on the bitmap selects it and opens edit mode; touches beside
 * it pass to the views below. A WatermarkCloseEditEvent closes edit mode on every watermark except
 * the one it names, which opens it.
 */
public class WatermarkView extends View {
    /**
     * What the current gesture changes: nothing, the position, or the scale and angle.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    private Bitmap watermarkBitmap;
    /**
     * Centre of the bitmap, in this view's coordinates.
     */
    private final PointF center = new PointF();
    private float scale = 1.0f;
    /**
     * In degrees, clockwise on screen; it is not limited to one turn.
     */
    private float rotation = 0f;
    private float minScale = 0.1f;
    /**
     * Replaced by setWatermarkBitmap with the scale that makes the bitmap as wide as the screen.
     */
    private float maxScale = 1.0f;
    private boolean editing = true;

    private final Matrix matrix = new Matrix();
    /**
     * x,y pairs of the mapped corners in the order top-left, top-right, bottom-right, bottom-left;
     * they are valid after the last updateMatrix.
     */
    private final float[] corners = new float[8];
    private final RectF bounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the two corner buttons: 10dp.
     */
    private final float buttonRadius;

    private int touchMode = MODE_NONE;
    private float lastX;
    private float lastY;
    private float startDistance;
    /**
     * Scale, angle and rotation taken at the down on the handle; moves are measured against them,
     * not against the previous move.
     */
    private float startScale;
    private float startAngle;
    private float startRotation;
    /**
     * Set only by a down on the close button; the close counts only if the up lands on it as well.
     */
    private boolean closePressed;

    private OnSelectedListener selectedListener;
    private OnCloseListener closeListener;

    public interface OnSelectedListener {
        void onWatermarkSelected(WatermarkView watermarkView);
    }

    public interface OnCloseListener {
        void onWatermarkClosed(WatermarkView watermarkView);
    }

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        buttonRadius = 10 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        // Dashes of 4dp drawn with 3dp gaps.
        framePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        buttonPaint.setStyle(Paint.Style.FILL);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the bitmap to show. The maximum scale becomes the one at which it is as wide as the
     * screen; a null bitmap shows nothing and lets every touch through.
     */
    public void setWatermarkBitmap(Bitmap bitmap) {
        this.watermarkBitmap = bitmap;
        if (bitmap != null && bitmap.getWidth() > 0) {
            // e.g. a 1080px screen and a 540px bitmap give maxScale 2.0.
            maxScale = (float) UiUtil.getScreenWidth() / bitmap.getWidth();
        }
        // Starts at natural size if the range allows it, e.g. a 2160px bitmap on a 1080px screen
        // starts at 0.5. If maxScale is below minScale, the clamp returns minScale.
        scale = clampScale(1.0f);
        invalidate();
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        // The current scale is clamped again so it respects the new lower bound.
        scale = clampScale(scale);
        invalidate();
    }

    /**
     * Puts the centre of the bitmap at the given point of this view.
     */
    public void setCenter(PointF point) {
        center.set(point.x, point.y);
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Leaves edit mode: frame and buttons are hidden until the watermark is touched again.
     */
    public void closeEdit() {
        if (editing) {
            editing = false;
            invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEditEvent(WatermarkCloseEditEvent event) {
        // The named watermark opens edit mode; every other one receiving the event closes it.
        if (event.watermark == this) {
            editing = true;
            invalidate();
        } else {
            closeEdit();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check skips a second register, which EventBus rejects, when the view is attached
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops removed watermarks from receiving events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers the whole canvas, so the watermark can be moved anywhere on it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    private float clampScale(float value) {
        // Lower bound wins if the range is inverted.
        return Math.max(minScale, Math.min(maxScale, value));
    }

    /**
     * Maps the bitmap onto the view and fills corners with its four corners: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private void updateMatrix() {
        int w = watermarkBitmap.getWidth();
        int h = watermarkBitmap.getHeight();
        matrix.reset();
        // The order matters: the bitmap centre is moved to the origin, scaled and turned about it,
        // then moved to center.
        matrix.postTranslate(-w / 2f, -h / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(center.x, center.y);
        // Unscaled corners, listed in the order that corners documents.
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (watermarkBitmap == null || watermarkBitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(watermarkBitmap, matrix, bitmapPaint);
        if (editing) {
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 back to 0, so the last line closes the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], framePaint);
            }
            // The close button sits on the mapped top-left corner, so it moves and turns with the
            // bitmap.
            float cx = corners[0];
            float cy = corners[1];
            buttonPaint.setColor(0xFFE84C3D);
            canvas.drawCircle(cx, cy, buttonRadius, buttonPaint);
            float d = buttonRadius / 2.5f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, markPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, markPaint);
            // The scale/turn handle sits on the mapped bottom-right corner.
            float hx = corners[4];
            float hy = corners[5];
            buttonPaint.setColor(0xFF3D8FE8);
            canvas.drawCircle(hx, hy, buttonRadius, buttonPaint);
            canvas.drawCircle(hx, hy, buttonRadius / 2.5f, markPaint);
        }
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        // The hit area reaches 1.5 times the drawn radius, e.g. 15dp for the 10dp buttons.
        float reach = buttonRadius * 1.5f;
        return dx * dx + dy * dy <= reach * reach;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted means no touch is treated as on the bitmap.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into bitmap pixels, so the test follows the turned outline and
        // not its bounding box.
        bounds.set(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
        return bounds.contains(p[0], p[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing drawn every touch passes through to the views below.
        if (watermarkBitmap == null || watermarkBitmap.isRecycled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corners are refreshed here because the position, scale or rotation may have
                // changed since the last draw.
                updateMatrix();
                closePressed = false;
                // The buttons are tried before the body and only in edit mode, so a hidden button
                // cannot be pressed.
                if (editing && nearPoint(x, y, corners[0], corners[1])) {
                    closePressed = true;
                    touchMode = MODE_NONE;
                } else if (editing && nearPoint(x, y, corners[4], corners[5])) {
                    touchMode = MODE_SCALE;
                    // Distance and angle are measured from the centre, which the handle turns
                    // about.
                    startDistance = distance(x, y);
                    startScale = scale;
                    startAngle = angle(x, y);
                    startRotation = rotation;
                } else if (onBitmap(x, y)) {
                    touchMode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    // Selecting one watermark closes edit mode on all the others.
                    EventBus.getDefault().post(new WatermarkCloseEditEvent(this));
                    // Set directly, since this view also receives its own event but possibly only
                    // later.
                    editing = true;
                    if (selectedListener != null) {
                        selectedListener.onWatermarkSelected(this);
                    }
                    invalidate();
                } else {
                    // Refusing the down lets it reach the views below; this view then gets no
                    // further events of the gesture.
                    return false;
                }
                // Keeps parents from intercepting, so drags, scaling and presses on the close
                // button are not stolen.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    // The bitmap moves by the finger's step, e.g. from (100,200) to (110,195)
                    // moves the centre by (10,-5).
                    center.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (touchMode == MODE_SCALE && startDistance > 0) {
                    // Scale follows the ratio of distances, e.g. start 0.8 at 100px and now 150px
                    // gives 1.2 before clamping.
                    scale = clampScale(startScale * distance(x, y) / startDistance);
                    // Rotation adds the change in angle, e.g. pressed at 45° and now at 90° turns
                    // it 45° further.
                    rotation = startRotation + angle(x, y) - startAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The up is tested against the corners of the down, which nothing in a close press
                // moves.
                if (closePressed && nearPoint(x, y, corners[0], corners[1])) {
                    if (closeListener != null) {
                        closeListener.onWatermarkClosed(this);
                    }
                }
                closePressed = false;
                touchMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                closePressed = false;
                touchMode = MODE_NONE;
                return true;
        }
        // Other actions, such as extra pointers, are consumed without effect.
        return true;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    private float angle(float x, float y) {
        // With screen y pointing down, atan2 grows clockwise, which is the same direction
        // postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }
}
