/*
 * Expandable list that accepts only AnimExpandableAdapter instances and links itself back to the
 * adapter. It measures its height from its content, not from the parent's height limit.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimExpandableListView extends ExpandableListView {

    private AnimExpandableAdapter animAdapter;

    public AnimExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an AnimExpandableAdapter is linked back to this view. Any other adapter type ends
        // in a ClassCastException.
        if (adapter instanceof AnimExpandableAdapter) {
            this.animAdapter = (AnimExpandableAdapter) adapter;
            this.animAdapter.setListView(this);
        } else {
            throw new ClassCastException(adapter.toString()
                    + " must implement AnimatedExpandableListAdapter");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within MeasureSpec's size bits. With AT_MOST at that size, the
        // list can report the full height of its rows instead of being cut to the parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
