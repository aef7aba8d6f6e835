/*
 * Limits the ViewPager's height to the screen height minus the status bar and 139dp, whatever
 * height the parent offers.
 */
package com.dradenix.airnut.view;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.airnut.util.Util;

public class PostViewPager extends ViewPager {

    public PostViewPager(Context context) {
        this(context, null);
    }

    public PostViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: screen 1920, status bar 72 and 139dp at density 3 (417 px) give a limit of 1431
        // px, passed to the superclass as AT_MOST.
        int height = UiUtil.getScreenHeight() - Util.getStatusBarHeight() - Util.dpToPx(139.0F);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
