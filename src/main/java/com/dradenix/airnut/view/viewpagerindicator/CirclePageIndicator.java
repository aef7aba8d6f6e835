/*
 * setViewPager registers the indicator as a page-change listener and copies the current item.
 * After that, onPageScrolled stores the position and offset, onPageSelected updates the snapped
 * page, and each change invalidates the view. onMeasure sizes the view to fit every dot plus
 * padding, and onDraw centres that row in the padded area and draws the filled dot at a fractional
 * position. The page count is read from the adapter on every measure and draw, so
 * notifyDataSetChanged must be called after the count changes for the size to follow.
 */
package com.dradenix.airnut.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view. The current page's dot
 * is filled white, the others half-transparent. Without snap the filled dot slides along with the
 * drag; with snap it jumps once the page is selected.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius and the gap between dots, in pixels, converted from 3dp and 8dp.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;
    private int snapPage;
    private float pageOffset;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
        // Unselected dots are white with an alpha of 0x80 out of 0xFF.
        pagePaint.setColor(0x80FFFFFF);
        pagePaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Binds to the pager and follows its page changes from now on, beside the pager's other
     * listeners.
     */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        // view must not be null. A pager without an adapter is refused because the dot count comes
        // from the adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The old pager stops notifying this view before the new one is bound.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = snapPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    /**
     * Redraws for a changed page count.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = snapPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is one diameter per dot plus the gaps between dots, plus one pixel for
        // rounding. With density 2 (radius 6, gap 16), 5 dots need 5*12 + 4*16 + 1 = 125 px before
        // padding. Math.max keeps the gap term at 0 when there are no pages.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize applies the parent's EXACTLY and AT_MOST limits to the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * radius + gap;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // left is the centre x of the first dot: the padded left edge, plus half the spare width,
        // plus one radius. Using the 124 px row from above in a 200 px view without padding gives
        // left = (200 - 124) / 2 + 6 = 44.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        // Without snap, the fill sits at currentPage + pageOffset, so halfway between pages 1 and
        // 2 it is drawn 1.5 steps from the first dot. With snap it stays on snapPage.
        float filled = snap ? snapPage : currentPage + pageOffset;
        canvas.drawCircle(left + filled * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, a drag leaves currentPage to onPageScrolled. It is set here only when snap
        // is on or the last reported offset is 0.
        if (snap || pageOffset == 0) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }
        // snapPage follows every selection, so switching snap on later still shows the right dot.
        snapPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
