/*
 * Builds a FrameLayout holding a Day15Hour24HorizontalScrollView that wraps an Aqi48HourView, and
 * wires the two together in both directions in the constructor. Scroll offsets leave the scroller
 * through an Aqi48HourScrollBridge built on this layout. The chart's selection callbacks come back
 * to onHourSelected, which smooth-scrolls the same scroller.
 */
package com.dradenix.airnut.view.aqi48hour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.airnut.view.day15hour24.Day15Hour24HorizontalScrollView;

/**
 * The 48-hour AQI chart inside its own horizontal scroller. The chart hears every scroll, so its
 * marker and selection follow the finger, and a selection it makes scrolls the scroller.
 */
public class Aqi48HourLayout extends FrameLayout implements Aqi48HourView.Hour48ViewListener {
    final Aqi48HourView hourView;
    final Day15Hour24HorizontalScrollView scrollView;

    public Aqi48HourLayout(Context context) {
        this(context, null);
    }

    public Aqi48HourLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Aqi48HourLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollView = new Day15Hour24HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        hourView = new Aqi48HourView(context);
        // A WRAP_CONTENT width lets the chart grow wider than the screen, which gives the scroller
        // something to scroll; a MATCH_PARENT height fills the scroller.
        scrollView.addView(hourView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.setOnScrollListener(new Aqi48HourScrollBridge(this));
        hourView.setListener(this);
    }

    @Override
    public void onHourSelected(float x, float y) {
        // The float coordinates are truncated to whole pixels before the animated scroll starts.
        scrollView.smoothScrollTo((int) x, (int) y);
    }
}
