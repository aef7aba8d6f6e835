/*
 * Shows a bitmap scaled to fit the screen. When touch is enabled, the user can drag it with one
 * finger and pinch to zoom and rotate it with two. setScaledBitmap stores the displayed bitmap and
 * its size in imageWidth and imageHeight, which setFitMatrix and restoreLayoutSize then use. Touch
 * works on two matrices: savedMatrix is the snapshot taken at the start of each gesture phase, and
 * drawMatrix is that snapshot plus the current translation, scale or rotation, applied after every
 * event.
 */
package com.dradenix.airnut.view;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.BitmapUtil;

/**
 * @类说明: 图片展示，支持缩放、移动等操作
 */
public class ResizableImageView extends ImageView implements View.OnTouchListener {
    // 操作
    private static int MODE_ZOOM = 1;
    private static int MODE_DRAG = 2;
    private static int MODE_NONE = 0;
    private static float MIN_SCALE = 0.3f;
    private static float MAX_SCALE = 3.0f;
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF midPoint = new PointF();
    private PointF startPoint = new PointF();
    private int mode = MODE_NONE; // 当前的操作
    /**
     * Finger distance when the second finger went down; the zoom scale is the current distance
     * divided by this.
     */
    private float oldDist = 1.0F;
    /**
     * Angle in degrees of the line between the two fingers when the second finger went down.
     */
    private float oldRotation = 0.0F;

    private Bitmap bitmap;
    /**
     * Size of the displayed bitmap after any scaling, set by setScaledBitmap.
     */
    private int imageWidth;
    private int imageHeight;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * @说明 设置缩放后的Bitmap
     */
    public void setScaledBitmap(Bitmap source, boolean needScale) {
        // A null or recycled source is ignored, leaving the current image in place.
        if (source != null && !source.isRecycled()) {
            int width = source.getWidth();
            int height = source.getHeight();

            int maxWidth = UiUtil.getScreenWidth();
            int maxHeight = UiUtil.getScreenHeight();
            int adjustWidth;
            int adjustHeight;
            Bitmap temp;
            // Fits the image inside the screen keeping its aspect ratio. On a 1080x1920 screen, a
            // 2000x1000 image becomes 1080x540 and a 1000x2000 image becomes 960x1920. A 1000x1000
            // image first scales to 1920 wide, then shrinks to 1080x1080.
            if (needScale) {
                // 适停图片
                if (width > height) {
                    adjustHeight = (int) (height * ((maxWidth * 1.0f) / width));
                    if (adjustHeight > maxHeight) {
                        adjustWidth = (int) (maxWidth * ((maxHeight * 1.0f) / adjustHeight));
                        adjustHeight = maxHeight;
                    } else {
                        adjustWidth = maxWidth;
                    }
                } else {
                    adjustWidth = (int) (width * ((maxHeight * 1.0f) / height));
                    if (adjustWidth > maxWidth) {
                        adjustHeight = (int) (maxHeight * ((maxWidth * 1.0f) / adjustWidth));
                        adjustWidth = maxWidth;
                    } else {
                        adjustHeight = maxHeight;
                    }
                }
                temp = BitmapUtil.scaleBitmap(source, adjustWidth, adjustHeight);
            } else {
                adjustWidth = width;
                adjustHeight = height;
                // Without scaling, a bitmap of the same size is created from the source's full
                // area.
                temp = Bitmap.createBitmap(source, 0, 0, width, height);
            }
            imageWidth = adjustWidth;
            imageHeight = adjustHeight;
            bitmap = temp;
            setImageBitmap(bitmap);
        }
    }

    /**
     * @说明 设置适停展示大小
     */
    public void setFitMatrix(float fitWidth, float fitHeight, float offsetX, float offsetY) {
        // Uses the larger of the two ratios so the image covers the target box: a 400x100 image
        // fitted into 200x100 gets scaleX 0.5 and scaleY 1.0, so the scale is 1.0 and the width
        // overflows.
        float scaleX = (fitWidth * 1.0F) / imageWidth;
        float scaleY = (fitHeight * 1.0F) / imageHeight;
        float scale;
        if (scaleX < scaleY) {
            scale = scaleY;
        } else {
            scale = scaleX;
        }
        setScaleType(ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        this.setImageMatrix(matrix);
    }

    /**
     * @说明 恢复位置、大小
     */
    public void restoreLayoutSize() {
        // The view must already have layout params, because they are modified in place.
        setScaleType(ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        this.setLayoutParams(layoutParams);
    }

    /**
     * @说明 设置是否可以图片交互
     */
    public void setTouchEnabled(boolean enable) {
        // The view itself is the touch listener, so enabling touch routes events to onTouch.
        if (enable) {
            setFocusable(true);
            setClickable(true);
            setOnTouchListener(this);
        } else {
            setFocusable(false);
            setClickable(false);
            setOnTouchListener(null);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored; any other bitmap switches the view to CENTER_CROP with
        // adjusted view bounds.
        if (bm != null) {
            setScaleType(ScaleType.CENTER_CROP);
            setAdjustViewBounds(true);
            super.setImageBitmap(bm);
        }
    }

    /**
     * @说明 获取当前位图
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // A new gesture takes the current image matrix, whatever scale type produced it, as
            // the starting point for both matrices.
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                setScaleType(ScaleType.MATRIX);
                drawMatrix.set(getImageMatrix());
                savedMatrix.set(drawMatrix);
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动操作
                if (mode == MODE_DRAG) {
                    // Translation is measured from the gesture start and applied to the saved
                    // snapshot, so successive moves do not add up.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    if (dx != 0.0f || dy != 0.0f) {
                        drawMatrix.set(savedMatrix);
                        drawMatrix.postTranslate(dx, dy);
                    }
                }
                // 有可能有缩放操作
                else if (mode == MODE_ZOOM && event.getPointerCount() == 2) {
                    // 缩放
                    float newDist = spacing(event);
                    // Zoom scales around the midpoint captured when the second finger went down;
                    // for example, fingers 100 px apart spreading to 150 px give a scale of 1.5.
                    // Distances of 10 px or less are skipped. Rotation about the view center is
                    // applied only once the angle has changed by more than 5 degrees.
                    drawMatrix.set(savedMatrix);
                    if (newDist > 10f) {
                        float scale = newDist / oldDist;
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 縮放
                    }
                    float newRotation = rotation(event);
                    if (Math.abs(newRotation - oldRotation) > 5f) {
                        drawMatrix.postRotate(newRotation - oldRotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);// 旋轉
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of the first two fingers lifts, dragging continues from the other
                // finger's position on top of the current matrix, so the image does not jump.
                if (event.getActionIndex() == 0) {
                    startPoint.set(event.getX(1), event.getY(1));
                } else if (event.getActionIndex() == 1) {
                    startPoint.set(event.getX(0), event.getY(0));
                }
                savedMatrix.set(drawMatrix);
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only if the fingers are more than 10 px apart; the rotation baseline
                // is recorded either way.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(drawMatrix);
                    midPointOf(midPoint, event);
                    mode = MODE_ZOOM;
                }
                oldRotation = rotation(event);
                break;
        }
        // The matrix is applied after every event, and returning true keeps the rest of the
        // gesture coming to this listener.
        setImageMatrix(drawMatrix);
        return true;
    }

    /**
     * 两个触控屏之间的距离
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 双触控屏之间的中间位置
     */
    private void midPointOf(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 旋转角度
     */
    private float rotation(MotionEvent event) {
        // atan2 gives the angle of the line from pointer 1 to pointer 0, between -180 and 180
        // degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
