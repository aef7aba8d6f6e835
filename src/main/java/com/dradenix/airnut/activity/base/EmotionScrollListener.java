/*
 * Keeps the emotion page indicator in step with the horizontal scroller. Each time the scroller
 * reports a page, the indicator is set to the scroller's child count and that page's index.
 */
package com.dradenix.airnut.activity.base;

import com.dradenix.airnut.view.HorizontalScroller;

class EmotionScrollListener implements HorizontalScroller.OnScrollListener {
    final EmotionFragment fragment;

    EmotionScrollListener(EmotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    @Override
    public void onScrolled(int viewIndex) {
        fragment.indicator.setCountAndIndex(fragment.scroller.getChildCount(), viewIndex);
    }
}
