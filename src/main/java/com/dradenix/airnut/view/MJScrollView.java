package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.dradenix.airnut.util.log.MojiLog;

/**
 * ScrollView that only logs the results of its touch and intercept calls. Scrolling behavior is
 * unchanged.
 */
public class MJScrollView extends ScrollView {
    private static final String TAG = MJScrollView.class.getSimpleName();

    private int downX = 0;

    private int downY = 0;

    private final int touchSlop;

    public MJScrollView(Context context) {
        this(context, null);
    }

    public MJScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The super call comes first so the logged result is the one actually returned.
        boolean result = super.onTouchEvent(ev);
        MojiLog.debug(TAG, "onTouchEvent " + result);
        return result;
    }

    /**
     * Implement this method to intercept all touch screen motion events.  This allows you to watch events as they
     * are dispatched to your children, and take ownership of the current gesture at any point.
     * <p/>
     * <p>Using this function allows complicated interactions between a
     * group and its children to be added.  For example, a group can have some of its
     * children disable their input by intercepting touch events and
     * blocking them before they are allowed to propagate.
     *
     * @param ev The motion event being dispatched down the hierarchy.
     * @return Return true to steal motion events from the children and have
     * them dispatched to this ViewGroup through {@link #onTouchEvent}.
     * The current target will receive an ACTION_CANCEL event, and no further
     * messages will be delivered here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        MojiLog.debug(TAG, "onInterceptTouchEvent " + result);
        return result;
    }
}
