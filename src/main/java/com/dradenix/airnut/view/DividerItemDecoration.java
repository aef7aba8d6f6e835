/*
 * Draws a horizontal bar dividerHeight pixels tall under each attached child of a vertically
 * laid-out RecyclerView, spanning the width inside the list's left and right padding. Other
 * orientations get no dividers.
 */
package com.dradenix.airnut.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * desc   :分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Starts at 0, which gives empty rectangles until setDividerHeight is called.
     */
    private int dividerHeight;
    private int dividerColor;

    private Paint dividerPaint;
    private int orientation;

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        // The paint is created in the constructor, so the color can be set any time after
        // construction; the paint, not the dividerColor field, decides what is drawn.
        dividerPaint.setColor(color);
    }

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        dividerPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only children currently attached are visited, so the dividers follow what is on screen.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child whose bottom is 300, with a bottom margin of 8 and a divider height
            // of 2, gets a divider from 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
