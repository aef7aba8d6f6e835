/*
 * Draws items from a NumericWheelAdapter around a current index and turns touches into index
 * changes. Its state is the current index plus scrollOffset, the pixel drag not yet turned into
 * whole items, and drawing shifts every row by that offset. Row height comes from the adapter's
 * text size, and measuring, drawing and touch handling all derive from it. With no adapter, the
 * wheel draws only its two lines and ignores touches.
 */
package com.dradenix.airnut.push.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.airnut.push.adapter.NumericWheelAdapter;

/**
 * A vertical picker wheel: shows visibleItems rows of the adapter's items with the current item in
 * the middle row, between two lines. A vertical drag turns the wheel and it settles on the nearest
 * item when released; a tap above or below the middle moves one item that way. Cyclic wheels wrap
 * around at both ends.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private NumericWheelAdapter adapter;
    /**
     * Stays a valid index while the adapter has items, because setCurrentItem, stepItem and
     * clampItem keep it in range.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * After each move event it lies between -itemHeight/2 and itemHeight/2. It is reset to 0 on
     * release, on cancel and in setCurrentItem.
     */
    private float scrollOffset;
    /**
     * Y of the press, used to tell a tap from a drag.
     */
    private float downY;
    /**
     * Y of the previous event, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * Set once the finger has gone more than a quarter row from downY; the release then makes no
     * tap step.
     */
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        // Lines are one dp wide, converted to pixels.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Pulls an index set for an earlier, longer adapter into the new range. Layout is
        // requested because size depends on the adapter's texts and text size.
        currentItem = clampItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Height is visibleItems rows, so the view is measured again.
        this.visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index; out of range it wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps negative indexes positive: with 12 items, -1 gives ((-1 %
            // 12) + 12) % 12 = 11, and 13 gives 1.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        // Any part-row drag is dropped so the new item sits exactly in the middle.
        scrollOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // With no items the index falls back to 0.
        return Math.max(0, Math.min(count - 1, index));
    }

    private float getTextSizePx() {
        int sp = adapter == null ? 24 : adapter.getTextSize();
        // Converts sp to pixels with the display's scaled density, so the system font size changes
        // the row height.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float getItemHeight() {
        // Each row is twice the text size: 24 sp at density 2 with font scale 1 gives 48 px text
        // and 96 px rows.
        return getTextSizePx() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 96 px with no padding ask for 480 px.
        int height = (int) (getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        if (adapter != null) {
            textPaint.setTextSize(getTextSizePx());
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                // Every item is measured, so a long range is looped over on each measure.
                width = Math.max(width, (int) textPaint.measureText(String.valueOf(adapter.getItemText(i))));
            }
            // The text size is cut to whole pixels and then doubled, giving room on both sides of
            // the widest text.
            width += (int) getTextSizePx() * 2;
        }
        // resolveSize lets an exact or at-most spec from the parent cap or replace the wanted
        // size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bound the middle row, half a row above and below the centre; they are
        // drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(getTextSizePx());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this shifts the baseline by half the glyph height and centres the
        // text on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // One row more than half on each side, so a row sliding in from an edge during a drag is
        // drawn: 5 visible rows give half 3, so rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Distance from the centre as a fraction of half rows' height; alpha falls linearly to
            // a floor of 20 percent. A row 1.5 rows out of 3 gets distance 0.5 and alpha 127.
            float distance = Math.abs(y - centerY) / (itemHeight * (half));
            int alpha = (int) (255 * Math.max(0.2f, 1 - distance));
            // The middle row is black only while the drag is under half a row; otherwise every row
            // is grey.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            // Alpha is set after setColor, because setColor also sets the alpha.
            textPaint.setAlpha(alpha);
            CharSequence text = adapter.getItemText(index);
            canvas.drawText(String.valueOf(text), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on while the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                // Keeps a scrolling parent from taking over the gesture once the wheel is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // More than a quarter row of total travel from the press marks a drag; smaller
                // jitter still counts as a tap.
                if (Math.abs(event.getY() - downY) > itemHeight / 4) {
                    moved = true;
                }
                scrollOffset += dy;
                // Whole items scrolled past become the new current item.
                while (scrollOffset > itemHeight / 2) {
                    // Dragging down by more than half a row brings the previous item to the
                    // middle. With 96 px rows, an offset of 150 steps twice, to 54 and then -42. A
                    // non-cyclic wheel at its first item stops and holds the offset at half a row.
                    if (!stepItem(-1)) {
                        scrollOffset = Math.min(scrollOffset, itemHeight / 2);
                        break;
                    }
                    scrollOffset -= itemHeight;
                }
                // The mirror case: dragging up past half a row advances the item, stopping at the
                // last item of a non-cyclic wheel.
                while (scrollOffset < -itemHeight / 2) {
                    if (!stepItem(1)) {
                        scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
                        break;
                    }
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag is a tap: above the middle row it steps back one, below
                // it steps forward one, and on the middle row nothing changes.
                if (!moved) {
                    float centerY = getHeight() / 2f;
                    if (event.getY() < centerY - itemHeight / 2) {
                        stepItem(-1);
                    } else if (event.getY() > centerY + itemHeight / 2) {
                        stepItem(1);
                    }
                }
                // Items were already changed during the move, so the leftover part-row drag is
                // dropped and the wheel snaps to the current item.
                scrollOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps whatever items the drag had already stepped.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, fall through to View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Moves the current item by delta; false when a non-cyclic wheel is already at that end.
     */
    private boolean stepItem(int delta) {
        // Only touch handling calls this, and it has already returned when there are no items, so
        // count is never 0 for the modulo.
        int count = getItemsCount();
        int next = currentItem + delta;
        if (next < 0 || next >= count) {
            if (!cyclic) {
                return false;
            }
            // Wraps as in setCurrentItem: at the last of 12 items, +1 gives 12 % 12 = 0.
            next = ((next % count) + count) % count;
        }
        currentItem = next;
        return true;
    }
}
