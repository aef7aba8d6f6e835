/*
 * Every draw rebuilds a rounded-rectangle path from the current width and height and clips the
 * canvas to it before ImageView draws, so the corners follow any change of size. The radius is
 * converted from dp once, in the constructor.
 */
package com.dradenix.airnut.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.airnut.util.Util;

/**
 * ImageView whose image is cut to the view's bounds with rounded (filleted) corners of 5dp.
 */
public class FilletCustomImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public FilletCustomImageView(Context context) {
        this(context, null);
    }

    public FilletCustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilletCustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = Util.dpToPx(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw rather than once per size change, so it always matches
        // the current bounds.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it applies only to the image and not to anything
        // drawn afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
