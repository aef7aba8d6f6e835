/*
 * Draws a bitmap background centred in the view, with two Layer1 layers painted into the bitmap
 * whenever it is loaded. setBackgroundResource only queues a new bitmap. The next onDraw recycles
 * the old bitmap, paints the layers into the new one and swaps it in. Every onDraw ends by
 * invalidating, so the view keeps redrawing frame after frame.
 */
package com.dradenix.airnut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.anim.AnimationUtil;
import com.dradenix.airnut.util.anim.Layer1;

public class AnimationBGView extends LinearLayout {
	private static final String TAG = AnimationBGView.class.getName();
	protected final Context context;
	private int backgroundResId;
	private Bitmap background;

	/**
	 * Written by setBackgroundResource, then consumed and cleared by the next onDraw.
	 */
	private Bitmap pendingBackground;

	private Layer1 firstLayer;

	private Layer1 secondLayer;
	private int layerSize;

	public AnimationBGView(Context context) {
		super(context);
		this.context = context;
		initLayers();
	}

	public AnimationBGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayers();
	}

	@SuppressLint("NewApi")
	public AnimationBGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayers();
	}

	private void initLayers() {
		backgroundResId = R.drawable.aqi_bg;
		layerSize = 40;
		background = AnimationUtil.loadBgBitmap(context, backgroundResId);

		firstLayer = new Layer1(0.4f, layerSize);
		secondLayer = new Layer1(0.8f, layerSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (pendingBackground != null) {

			if (background != null && !background.isRecycled())
				background.recycle();

			background = pendingBackground;

			// The layers draw into the bitmap itself, so loadBgBitmap must return a mutable bitmap
			// for this Canvas to be created.
			Canvas bitmapCanvas = new Canvas(background);
			firstLayer.draw(bitmapCanvas);
			secondLayer.draw(bitmapCanvas);

			pendingBackground = null;
		}

		// Reloads the default resource if there is no bitmap or it was recycled elsewhere.
		if (background == null || background.isRecycled()) {
			background = AnimationUtil
					.loadBgBitmap(context, backgroundResId);
			Canvas bitmapCanvas = new Canvas(background);
			firstLayer.draw(bitmapCanvas);
			secondLayer.draw(bitmapCanvas);
		}

		// draw the bitmap to the canvas
		if (null != background) {
			// A bitmap larger than the canvas gets negative offsets and is cropped equally on both
			// sides.
			canvas.drawBitmap(background,
					(canvas.getWidth() - background.getWidth()) / 2,
					(canvas.getHeight() - background.getHeight()) / 2, null);
		}
		super.onDraw(canvas);
		invalidate();
	}

	@Override
	public void setBackgroundResource(int resid) {
		pendingBackground = AnimationUtil.loadBgBitmap(context, resid);
	}
}
