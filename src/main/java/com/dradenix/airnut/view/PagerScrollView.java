/*
 * A ScrollView that takes over a touch stream only when its own scroll logic wants it and the
 * detected drag is more vertical than horizontal. It cuts off any fling when a finger goes down,
 * and when the scroll position reaches the top or the bottom edge. Both abort paths reach the
 * platform's private scroller through reflection and cache the Field in scrollerField.
 * computeVerticalScrollRange and onLayout record scrollRange and viewHeight, and onScrollChanged
 * uses them to spot the bottom edge. Focus requests from a WebView are dropped, so the ScrollView
 * does not jump to it.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PagerScrollView extends ScrollView {

	private GestureDetector gestureDetector;
	/**
	 * Reflective handle to the superclass scroller field. It is null until one of the two abort
	 * paths first looks it up, and then it is reused.
	 */
	protected Field scrollerField;
	/**
	 * Last value returned by computeVerticalScrollRange. It stays 0 until that method has run.
	 */
	private int scrollRange = 0;
	private int viewHeight = 0;

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new VerticalScrollListener());
		setFadingEdgeLength(0);
	}

	class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Claims the move only when it is mostly vertical. For example, distanceX 10 and
			// distanceY 4 gives false, so a sideways swipe is not intercepted.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按下时停止正在进行的惯性滚动
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			abortScrollerAnimation();
		}

		boolean superResult = super.onInterceptTouchEvent(ev);
		// Both calls run on every event, because the detector needs the whole stream, including
		// DOWN, to report onScroll distances.
		boolean gesturedResult = gestureDetector.onTouchEvent(ev);
		return superResult && gesturedResult;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The bottom edge is where y equals the range minus the view height. For example, a range
		// of 2000 and a height of 800 gives a bottom at y 1200.
		boolean scrollDirectly = (scrollRange - viewHeight == y);
		// 滚动到顶部或底部时停止惯性滚动
		if (y == 0 || scrollDirectly == true) {
			try {
				if (scrollerField == null) {
					scrollerField = findField(this, "mScroller");
				}
				Object mScroller = scrollerField.get(this);
				// The field may hold either scroller class, so each type is cast and aborted
				// separately.
				if (mScroller instanceof Scroller) {
					((Scroller) mScroller).abortAnimation();
				} else if (mScroller instanceof OverScroller) {
					((OverScroller) mScroller).abortAnimation();
				}
			} catch (Exception e) {
				Log.e("CustomScrollView", e.getMessage());
			}
		}
		super.onScrollChanged(x, y, oldx, oldy);
	}

	private void abortScrollerAnimation() {
		try {
			if (scrollerField == null) {
				scrollerField = findField(this, "mScroller");
			}
			Object mScroller = scrollerField.get(this);
			if (mScroller != null) {
				// Looks abortAnimation up on the runtime class, so the same call works whichever
				// scroller type is stored.
				Method method = mScroller.getClass().getMethod("abortAnimation");
				method.invoke(mScroller);
			}
		} catch (Exception e) {
			Log.e("CustomScrollView", e.getMessage());
		}
	}

	@Override
	protected int computeVerticalScrollRange() {
		// Cached so that onScrollChanged can compute the bottom offset without recomputing the
		// range.
		scrollRange = super.computeVerticalScrollRange();
		return scrollRange;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Updated only when the bounds changed, so it keeps the last laid-out height.
			viewHeight = b - t;
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// Returning before super skips the ScrollView's usual reaction of scrolling to the newly
		// focused child.
		if (focused != null && focused instanceof WebView) {
			return;
		}
		super.requestChildFocus(child, focused);
	}

	// 沿继承链查找字段，找不到时返回null
	public static Field findField(Object reciever, String name) {
		Class<?> myClass = reciever.getClass();
		Field field = null;

		// Walks up from the runtime class, one superclass per failed lookup, and stops before
		// Object. This finds private fields declared in ancestors such as ScrollView.
		while (myClass != Object.class) {
			try {
				field = myClass.getDeclaredField(name);
				// Needed because the field is private in its declaring class.
				field.setAccessible(true);
				break;
			} catch (Exception e) {
				field = null;
				myClass = myClass.getSuperclass();
			}
		}
		return field;
	}
}
