/*
 * ViewGroup with a single child. It measures that child no larger than itself and lays it out
 * centered horizontally at the top. When drawing, it paints the child into an offscreen ARGB
 * bitmap sized to the wrapper, draws that bitmap, and then draws its children normally. The
 * child's tag serves as the cache flag: a Boolean true tag means the bitmap already holds the
 * child, so it is not painted into the cache again.
 */
package com.dradenix.airnut.view.fancycoverflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Class FancyCoverFlowItemWrapper is a 
 * ViewGroup that wraps the views supplied by
 * the adapter for the {@link FancyCoverFlow}.
 */
@SuppressWarnings("deprecation")
class FancyCoverFlowItemWrapper extends ViewGroup {

	/**
	 * Always set to 1 in measureChild, so the child gets the wrapper's full measured size as its
	 * limit.
	 */
	private float scale;

	private Bitmap cacheBitmap;

	private Canvas cacheCanvas;

	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measureChild();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The cache is rebuilt only when the layout changed and the measured size differs. The old
		// bitmap is recycled before a new one replaces it.
		if(changed) {
			
			int selfWidth = getMeasuredWidth();
			int selfHeight = getMeasuredHeight();
			
			if(cacheBitmap == null ||
					cacheBitmap.getWidth()!=selfWidth ||
					cacheBitmap.getHeight()!=selfHeight) {
			
				recycleBitmap(cacheBitmap);
				cacheBitmap = Bitmap.createBitmap(selfWidth, selfHeight, Bitmap.Config.ARGB_8888);
				cacheCanvas = new Canvas(cacheBitmap);
			}
			
			View child = getChildAt(0);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Example: a wrapper 300 wide and a child 200 wide give cleft 50, so the child spans
			// 50 to 250.
			int cleft = (selfWidth - width) / 2;
			
			child.layout(cleft, 0, selfWidth - cleft, height);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		View child = getChildAt(0);
		if(child != null) {
			drawChildToCache(child);
			// child.draw painted at the cache's origin, so the bitmap is shifted by the same
			// horizontal margin that onLayout used.
			canvas.drawBitmap(cacheBitmap, (getWidth() - child.getWidth()) / 2, 0, null);
		}
		super.dispatchDraw(canvas);
	}
	
	private void drawChildToCache(View child) {
		Object tag = child.getTag();
		// A tag that is set but is not a Boolean throws ClassCastException. Setting the tag back
		// to null or false makes the next draw refresh the cache.
		if( tag == null || !(Boolean) tag) {
			child.draw(cacheCanvas);
			child.setTag(true);
		}
	}

	/**
	 * Measure child.
	 */
	private void measureChild() {

		if (getChildAt(0) == null) {
			return;
		}

		int height = getMeasuredHeight();

		scale = 1f;

		int childH = (int) (scale * height);
		int childW = (int) (scale * getMeasuredWidth());

		// AT_MOST lets the child pick any size up to the wrapper's own measured size.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childW,
				MeasureSpec.AT_MOST);

		int childHeightSpec = MeasureSpec.makeMeasureSpec(childH,
				MeasureSpec.AT_MOST);

		getChildAt(0).measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Returns false for null or an already recycled bitmap, and true when it recycled one.
	 */
	private boolean recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			return true;
		}
		return false;
	}
}
