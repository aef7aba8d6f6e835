// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), a small replacement: the menu
// lies behind the content; showing it slides the content aside so that behindOffset pixels of it
// stay visible. A tap on that visible strip, or a swipe back, hides the menu; a swipe from the edge
// (or from anywhere, with TOUCHMODE_FULLSCREEN) shows it. Open and close happen at once, and the
// listeners are called in the order onOpen, onOpened (or onClosed).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** attachToActivity: the menu takes the whole window, title bar included. */
    public static final int SLIDING_WINDOW = 0;
    /** attachToActivity: the menu takes the activity's content view only. */
    public static final int SLIDING_CONTENT = 1;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int edgeMargin;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree = 0.33f;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean menuShowing;

    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeMargin = Math.round(48 * density);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
    }

    // Settings

    public void setMode(int mode) {
        // Any value other than RIGHT becomes LEFT without complaint, while SlidingMenu proper also
        // offers LEFT_RIGHT, with menus on both sides, and throws on any other mode.
        this.mode = mode == RIGHT ? RIGHT : LEFT;
        updateBehindMargins();
        applyState();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /** Pixels of the content that stay visible while the menu shows. */
    public void setBehindOffset(int offsetPx) {
        this.behindOffset = Math.max(0, offsetPx);
        updateBehindMargins();
        applyState();
    }

    /** How much the menu is darkened while it is (partly) hidden, 0 to 1. */
    public void setFadeDegree(float degree) {
        this.fadeDegree = Math.max(0f, Math.min(1f, degree));
    }

    public void setShadowWidthRes(int dimenRes) {
        this.shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        this.shadowDrawable = getResources().getDrawable(drawableRes, getContext().getTheme());
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    // Views

    /** The menu, inflated from a layout. */
    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateBehindMargins();
    }

    public void setContent(View content, ViewGroup.LayoutParams params) {
        above.removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        above.addView(content, params);
    }

    /**
     * Puts the menu into the activity: the activity's content view (SLIDING_CONTENT) or the
     * window's whole view (SLIDING_WINDOW) becomes the content above the menu.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        // actionbarOverlay is never read in this stub, though SlidingMenu proper uses it when
        // fitting the content to the system windows.
        ViewGroup parent;
        // Any slideStyle other than SLIDING_WINDOW is treated as SLIDING_CONTENT here, whereas
        // SlidingMenu proper rejects unknown styles with an IllegalArgumentException.
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        // A menu that already has a parent is quietly moved, whereas SlidingMenu proper throws an
        // IllegalStateException when attachToActivity finds it already attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        above.removeAllViews();
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            parent.removeViewAt(0);
            above.addView(child, params != null ? new LayoutParams(params) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The content must cover the menu, so it gets the window background when it has none.
        if (above.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                above.setBackgroundResource(background);
            } else {
                above.setBackgroundColor(0xffffffff);
            }
        }
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Showing and hiding

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        applyState();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        applyState();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void updateBehindMargins() {
        for (int i = 0; i < behind.getChildCount(); i++) {
            LayoutParams params = (LayoutParams) behind.getChildAt(i).getLayoutParams();
            params.leftMargin = mode == RIGHT ? behindOffset : 0;
            params.rightMargin = mode == RIGHT ? 0 : behindOffset;
            behind.getChildAt(i).setLayoutParams(params);
        }
    }

    private void applyState() {
        float slide = Math.max(0, getWidth() - behindOffset);
        above.setTranslationX(menuShowing ? (mode == RIGHT ? -slide : slide) : 0f);
        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        // The fade never shows on screen: the menu is INVISIBLE whenever this alpha is below 1,
        // and fully opaque while it shows. SlidingMenu proper darkens the menu over the slide
        // instead, by an amount that scales with fadeDegree and with how far the menu is still
        // closed.
        behind.setAlpha(menuShowing ? 1f : 1f - fadeDegree);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = Math.round(above.getLeft() + above.getTranslationX());
            if (mode == RIGHT) {
                edge += above.getWidth();
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    // Touch

    private boolean onVisibleContent(float x) {
        float edge = above.getLeft() + above.getTranslationX();
        return mode == RIGHT ? x <= edge + above.getWidth() : x >= edge;
    }

    private boolean canStartOpen(float x) {
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return mode == RIGHT ? x >= getWidth() - edgeMargin : x <= edgeMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = menuShowing ? onVisibleContent(downX) : canStartOpen(downX);
                // While the menu shows, touches on the visible strip of content belong to the menu.
                return menuShowing && tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                float dx = ev.getX() - downX;
                boolean swipe = Math.abs(dx) > touchSlop;
                boolean towardOpen = mode == RIGHT ? dx < 0 : dx > 0;
                if (menuShowing) {
                    if (!swipe || !towardOpen) {
                        showContent();
                    }
                } else if (swipe && towardOpen) {
                    showMenu();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
