/*
 * Expands a ListView to the full height of all its rows instead of scrolling within the height its
 * parent offers.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Description:高度随内容撑满、展开全部条目的ListView
 *
 */
public class FillHeightListView extends ListView {

    public FillHeightListView(Context context) {
        super(context);
    }

    public FillHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillHeightListView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { // 重写onMeasure方法
        // The parent's height limit is replaced by AT_MOST Integer.MAX_VALUE >> 2; the shift keeps
        // the size inside the 30 bits a MeasureSpec leaves beside its two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
