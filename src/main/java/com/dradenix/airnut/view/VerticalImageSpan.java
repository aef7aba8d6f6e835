/*
 * ImageSpan for a bitmap that is centred vertically in its text line. `getSize` rewrites the
 * line's font metrics around the image height, and `draw` shifts the canvas so the image sits
 * midway between the line's top and bottom.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		// `fm` is null when only the width is wanted; then the metrics are left alone.
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// For an image 40px high in a 20px font, top is 15 and bottom is 25. The line then
			// reaches 25 above the baseline and 15 below it, 40 in all.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The width reported is the right edge of the drawable's bounds.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		//使图片在行内垂直居中
		canvas.translate(x, ((bottom - top) - d.getBounds().bottom) / 2 + top);
		d.draw(canvas);
		canvas.restore();
	}
}
