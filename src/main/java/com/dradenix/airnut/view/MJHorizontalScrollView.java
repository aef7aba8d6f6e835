/*
 * A horizontal scroll view that keeps horizontal drags from its parent while it can still scroll
 * that way, and hands them back otherwise. It reports scroll offsets and an idle state (0) through
 * OnScrollListener, polling the offset after the finger lifts. While attached, it listens on the
 * default EventBus for drawer changes and skips its touch handling while a drawer is open. At
 * construction, it picks a hardware or software layer by comparing an estimated content width with
 * the GPU's maximum texture size.
 */
package com.dradenix.airnut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.dradenix.airnut.eventbus.DrawerChangeEvent;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MJHorizontalScrollView extends HorizontalScrollView {
	private final static String TAG = MJHorizontalScrollView.class.getSimpleName();
	private int downX = 0;
	private int downY = 0;
	private int touchSlop;
	private boolean intercepted;
	private boolean scrollEnabled = true;

	public MJHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MJHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			Paint pm25ValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			pm25ValuePaint.setTextSize(Util.dpToPx(context, 11));
			pm25ValuePaint.setColor(Color.WHITE);
			// Estimated widest content: the wider of two sample strings at 11 dp, plus 50 columns
			// of 39 dp, plus 11 dp of margins.
			float textWidth = Math.max(pm25ValuePaint.measureText("888\u00b0"), pm25ValuePaint.measureText("88:88"));
			float columnWidth = (Util.dpToPx(context, 38) + Util.dpToPx(context, 1));
			int maxWidth = (int) (textWidth + columnWidth * 50 + Util.dpToPx(context, 10) + Util.dpToPx(context, 1));
			if (Build.VERSION.SDK_INT >= 21) {
				// A hardware layer is used only if that width is below the maximum texture size.
				// If the query fails it returns 0, so the software layer is chosen.
				if (maxWidth < getMaxTextureSize()) {
					setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} else {
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} else {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Throwable t) {
			MojiLog.error(TAG, t);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	int savedScrollY;
	int delay = 100;
	/**
	 * Polls scroll X every 100 ms after the finger lifts. It reports state 0 once two checks in a
	 * row see the same value.
	 */
	Runnable scrollCheckTask = new Runnable() {
		@Override
		public void run() {
			int curY = getScrollX();
			if (savedScrollY - curY == 0) {
				if (scrollListener != null) {
					// idle
					scrollListener.onScrollStateChanged(0);
				}
			} else {
				savedScrollY = curY;
				postDelayed(scrollCheckTask, delay);
			}

		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// Records the offset at lift and starts the poll from there, so a fling that keeps
			// moving reschedules the check until it stops.
			savedScrollY = getScrollX();
			postDelayed(scrollCheckTask, delay);
		}
		return super.onTouchEvent(ev);
	}

	OnScrollListener scrollListener;

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				intercepted = false;
				// Each gesture starts by claiming the touch stream from the parent.
				getParent().requestDisallowInterceptTouchEvent(true);
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!intercepted) {
					// dx is positive when the finger moves left, which scrolls the content toward
					// its right end.
					int dx = downX - x;
					int dy = downY - y;
					if (Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
						// The claim is kept only when the move is at least as horizontal as
						// vertical and the content can move that way. intercepted then stops
						// further checks until the next down.
						if (Math.abs(dx) >= Math.abs(dy) && canScroll(dx)) {
							MojiLog.debug(TAG, "dispatchTouchEvent my deal");
							intercepted = true;
							break;
						}
						// Vertical moves, or moves the content can't follow, release the parent so
						// it can take over the gesture.
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		MojiLog.debug(TAG, "onInterceptTouchEvent " + result);
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	/**
	 * A zero range means the content fits, so this returns false. With range 1000, offset 0 blocks
	 * dx < 0 and offset 999 blocks dx > 0, because the range - 1 bound treats the last pixel as
	 * the end.
	 */
	private boolean canScroll(int dx) {
		int ox = computeHorizontalScrollOffset();
		int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) {
			return false;
		}
		if (dx < 0) {
			if (ox > 0) {
				return true;
			}
		} else {
			if (ox < range - 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregister in onDetachedFromWindow, so drawerChange runs only while the view
		// is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void drawerChange(DrawerChangeEvent event) {
		// While the drawer is open, dispatchTouchEvent skips the parent-claim logic and only
		// passes events to the base class.
		scrollEnabled = !event.open;
	}

	public interface OnScrollListener {
		public void onScrollStateChanged(int state);

		public void onScrolled(int l, int t, int oldl, int oldt);
	}

	private int getMaxTextureSize() {
		// Stays 0 if any EGL or GL step throws.
		int[] maxSize = { 0 };
		try {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			egl.eglInitialize(display, version);
			// color buffer type RGB, level 0, pbuffer surface
			int[] configAttribs = { 12351, 12430, 12329, 0, 12339, 1, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			egl.eglChooseConfig(display, configAttribs, configs, configs.length, numConfigs);
			if (numConfigs[0] == 0) {
			}
			EGLConfig config = configs[0];
			int[] surfAttribs = { EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE };
			// The 64 x 64 pbuffer and GLES 1 context exist only to make a context current for the
			// query. Both are then released and the display is terminated.
			EGLSurface surf = egl.eglCreatePbufferSurface(display, config, surfAttribs);
			int[] ctxAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
			EGLContext ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttribs);
			egl.eglMakeCurrent(display, surf, surf, ctx);
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surf);
			egl.eglDestroyContext(display, ctx);
			egl.eglTerminate(display);
		} catch (Throwable t) {
			MojiLog.error(TAG, t);
		}
		return maxSize[0];
	}
}
