/*
 * Expands an ExpandableListView to the full height of all its group and child rows instead of
 * scrolling within its parent's height.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class FullHeightExpandableListView extends ExpandableListView{

    public FullHeightExpandableListView(Context context){
        super(context);
    }

    public FullHeightExpandableListView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public FullHeightExpandableListView(Context context,AttributeSet attrs,
            int defStyle){
        super(context,attrs,defStyle);
    }

    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){ // 重写onMeasure方法
        // The parent's height limit is replaced by AT_MOST Integer.MAX_VALUE >> 2, which fits the
        // 30 size bits of a MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }

}
