/*
 * Shows a TextView with one compound drawable, resized to a set pixel size and put on one chosen
 * side. Each constructor passes its attributes to initAttributes, which copies the drawable, sizes
 * and side into fields and then calls applyDrawable. applyDrawable turns the drawable into a
 * bitmap, resizes it through scaleBitmap, wraps it in a new BitmapDrawable and installs it.
 * setDrawableResource swaps the source drawable and runs the same path again with the stored size
 * and side.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.image.BitmapUtil;

/**
 * 可调整Drawable大小的TextView
 */
public class DrawableTextView extends TextView {

    /**
     * Unscaled source; applyDrawable builds a fresh scaled copy from it on every call.
     */
    private Drawable drawable;

    /**
     * 1 is left, 2 top, 3 right and 4 bottom, as the switch in applyDrawable maps them; any other
     * value installs nothing.
     */
    private int drawablePosition;
    /**
     * Target size in pixels; 0 in either one keeps the bitmap's own size.
     */
    private int drawableWidth;
    private int drawableHeight;

    private Context context;

    public DrawableTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi
    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        this.context = context;
        // With null attributes, as from the one-argument constructor, no drawable is read or
        // applied.
        if (attrs != null) {

            TypedArray typedArray;

            typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

            // Values are read by raw index into the styleable array: index 0 is taken as the
            // drawable, 1 as height, 2 as width and 3 as position. Missing sizes read as 0 and a
            // missing position reads as 1 (left).
            drawableWidth = typedArray.getDimensionPixelSize(2, 0);
            drawableHeight = typedArray.getDimensionPixelSize(1, 0);
            drawable = typedArray.getDrawable(0);
            drawablePosition = typedArray.getInt(3, 1);

            typedArray.recycle();

            applyDrawable();
        }
    }


    public void applyDrawable() {
        if (drawable != null) {
            BitmapDrawable scaleDrawable;
            // Only the state showing at this moment becomes a bitmap, so later state changes do
            // not alter the picture.
            if(drawable instanceof StateListDrawable) {
                Bitmap bitmap = BitmapUtil.drawableToBitmap(((StateListDrawable)drawable).getCurrent());
                if (drawableWidth != 0 && drawableHeight != 0) {
                    scaleDrawable = new BitmapDrawable(getResources(), scaleBitmap(bitmap, drawableWidth, drawableHeight));
                } else {
                    scaleDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
                }
            }else {
                // Anything that is not a StateListDrawable must be a BitmapDrawable here, or the
                // cast throws.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (drawableWidth != 0 && drawableHeight != 0) {
                    scaleDrawable = new BitmapDrawable(getResources(), scaleBitmap(bitmap, drawableWidth, drawableHeight));
                } else {
                    scaleDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
                }
            }

            // This call replaces all four sides, so any other compound drawable is cleared.
            switch (drawablePosition) {
                case 1:
                    setCompoundDrawablesWithIntrinsicBounds(scaleDrawable, null, null, null);
                    break;
                case 2:
                    setCompoundDrawablesWithIntrinsicBounds(null, scaleDrawable, null, null);
                    break;
                case 3:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, scaleDrawable, null);
                    break;
                case 4:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, scaleDrawable);
                    break;
            }
        }
    }

    /**
     * 拉伸图片
     *
     * @param bitmap
     * @param newWidth  新图片宽度
     * @param newHeight 新图片高度
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
                              int newHeight) {

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // The two axes scale independently, so the aspect ratio is not kept: a 48 by 48 bitmap
        // asked to become 24 by 36 gets factors 0.5 and 0.75.
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return target;
    }

    /**
     * 使用该方法剥夺了StateListDrawable的状态, 所以请慎用
     *
     * @param resource
     */
    public void setDrawableResource(int resource) {
        // Loads through the stored context, then reapplies with the current size and side fields.
        drawable = context.getResources().getDrawable(resource);
        applyDrawable();
    }

}
