/*
 * Gallery that gives every child its own static transformation, chosen by how far the child's
 * center lies from the gallery's center. The distance is scaled to the range -1..1. From it the
 * child's alpha is faded toward unselectedAlpha, a Camera rotates the child around the Y axis, and
 * the child is scaled toward minScale around a pivot. The tuning values are read once from styled
 * attributes in the constructors. Every child must be a FancyCoverFlowItemWrapper, because
 * getChildStaticTransformation casts each child to that type. When scrollEnabled is false, scroll
 * and fling gestures are consumed without moving the gallery.
 */
package com.dradenix.airnut.view.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.dradenix.airnut.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FancyCoverFlow - 类似于苹果 Cover Flow 的图片滚动效果
 * 支持透明度变化，缩放，滚动状态，触摸锁定等
 */
public class FancyCoverFlow extends Gallery {

	private Camera camera;

	/**
	 * Read by onScroll and onFling. While false, both return true without calling the Gallery, so
	 * the list does not move.
	 */
	private AtomicBoolean scrollEnabled = new AtomicBoolean(true);

	private float unselectedAlpha = 0.5f;

	private int maxRotation = 75;

	private float translateY;

	private float minScale;

	private float pivotY = 0.5f;

	/**
	 * Integer.MAX_VALUE here means no maximum is configured, and getChildStaticTransformation then
	 * derives one from the widths.
	 */
	private int maxDistance;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCamera();
		readAttributes(attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCamera();
		readAttributes(attrs);
	}

	private void initCamera() {
		camera = new Camera();
		setSpacing(0);
	}

	private void readAttributes(AttributeSet attrs) {
		// The indices 0 to 5 are positions within R.styleable.FancyCoverFlow and must follow that
		// styleable's declared order. The defaults passed here replace the field initializers, so
		// an absent attribute gives maxRotation 45, not 75.
		TypedArray arr = getContext().obtainStyledAttributes(attrs,
				R.styleable.FancyCoverFlow);
		try {
			maxDistance = arr.getInteger(5,
					Integer.MAX_VALUE);

			pivotY = arr.getFloat(4, 1.0f);

			maxRotation = arr.getInteger(3,
					45);

			unselectedAlpha = arr.getFloat(
					0, .3f);

			translateY = arr.getFloat(1, 0f);

			minScale = arr.getFloat(2, .75f);

		} finally {
			// Recycling in finally returns the TypedArray even if a read throws.
			arr.recycle();
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		// Throws ClassCastException if the adapter's views reach the gallery without this wrapper.
		final FancyCoverFlowItemWrapper item = (FancyCoverFlowItemWrapper) child;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// On API 16 and newer the wrapper is invalidated each time its transformation is
			// computed, so it is redrawn along with the new transform.
			item.invalidate();
		}

		final int coverFlowWidth = getWidth();
		final int coverFlowCenter = coverFlowWidth / 2;
		final int childWidth = item.getWidth();
		final int childHeight = item.getHeight();

		int childCenter = item.getLeft() + childWidth / 2;

		// Without a configured maximum, half of the combined widths is used
		int effectiveMaxDistance = maxDistance == Integer.MAX_VALUE
				? (int) ((coverFlowWidth + childWidth) / 2f) : maxDistance;

		int distance = childCenter - coverFlowCenter;

		// Example: a child centered at 910 in that gallery gives a distance of 370, and 370 / 740
		// = 0.5. Children beyond the maximum distance are clamped to -1 or 1.
		float effectedDistance = Math.max(-1, distance * (1f / effectiveMaxDistance));
		effectedDistance = Math.min(1, effectedDistance);

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		if (unselectedAlpha != 1) {
			// Linear fade from 1 at the center to unselectedAlpha at full distance. For example,
			// 0.3 at distance 0.5 gives (0.3 - 1) * 0.5 + 1 = 0.65.
			float alpha = (unselectedAlpha - 1) * Math.abs(effectedDistance) + 1;
			t.setAlpha(alpha);
		}

		// This is the same matrix the rotation writes into. The rotation overwrites it, and the
		// scale is then multiplied onto it, so rotation must come first.
		final Matrix imageMatrix = t.getMatrix();
		if (maxRotation != 0) {
			applyRotation(t, effectedDistance);
		}

		if (minScale != 1f) {
			applyScale(imageMatrix, effectedDistance, childWidth, childHeight);
		}

		// Returning true makes the Gallery apply t when it draws this child.
		return true;
	}

	/**
	 * 绕Y轴旋转
	 * 
	 * @param t
	 * @param distance
	 */
	private void applyRotation(Transformation t, float distance) {

		// Work out the new rotation
		final int rotation = (int) (-distance * maxRotation);

		// save and restore keep the Camera unrotated between children, so rotations do not build
		// up.
		camera.save();

		// Set the rotation on our Y axis
		camera.rotateY(rotation);

		camera.getMatrix(t.getMatrix());

		camera.restore();
	}

	/**
	 * 缩放图片大小
	 * 
	 * @param imageMatrix
	 * @param distance
	 * @param childWidth
	 * @param childHeight
	 */
	private void applyScale(final Matrix imageMatrix, float distance,
			int childWidth, int childHeight) {

		// With minScale 0.75 at distance 0.5, the scale is (0.75 - 1) * 0.5 + 1 = 0.875.
		float scaleAmount = (minScale - 1) * Math.abs(distance) + 1;

		float widthOffset = childWidth / 2.0f;
		// pivotY is a fraction of the height, so the default 1.0 scales around the bottom center.
		float heightOffset = childHeight * pivotY;
		// The pre-translate and post-translate wrap both the scale and the rotation already in the
		// matrix, so both act around the pivot. When minScale is 1 this method is skipped, and the
		// rotation stays around the child's origin.
		imageMatrix.preTranslate(-widthOffset, -heightOffset);
		imageMatrix.postScale(scaleAmount, scaleAmount);
		imageMatrix.postTranslate(widthOffset, heightOffset);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.Gallery#onScroll(android.view.MotionEvent,
	 * android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Returning true while scrolling is disabled consumes the gesture, so no other handler
		// acts on it.
		return scrollEnabled.get() ? super.onScroll(e1, e2, distanceX,
				distanceY) : true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.Gallery#onFling(android.view.MotionEvent,
	 * android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return scrollEnabled.get() ? super.onFling(e1, e2, velocityX,
				velocityY) : true;
	}

	/**
	 * Lets layouts inflate Gallery layout parameters under this class's name.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
