/*
 * A frame layout that places every child at the same horizontal position, the fraction index/count
 * along a track, each spanning the full height.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SeekLayout extends FrameLayout{
    private int count;
    private int index;

    public SeekLayout(@NonNull Context context) {
        super(context);
    }

    public SeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next layout; unlike setIndex, it does not request one.
     */
    public void setCount(int count){
        this.count = count;
    }

    public void setIndex(int index){
        this.index = index;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offset = getPaddingLeft();
        int width = right - left - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++){
            // The track is the inner width minus the first child's width, so child 0 ends at the
            // right padding when index equals count. Example: width 300, no padding, a child 50
            // wide, count 5 and index 2 give left 100.
            int l = getPaddingLeft() + (int) ((width - offset - getChildAt(0).getMeasuredWidth()) * 1f / count * index);
            int r = l + getChildAt(i).getMeasuredWidth();
            getChildAt(i).layout(l, 0, r, getHeight());
        }
    }
}
