/*
 * Drives the add-city screen's collapsing header from list scroll events by writing into fields of
 * the owning AddCityFragment. Scroll-state changes set the fragment's isLoading flag. Each scroll
 * callback re-reads the list offset, moves the header and fades the tip views. Once the header has
 * fully transitioned, or a search scroll is under way, it clears bottomVisible so later scrolls
 * leave the header alone.
 */
package com.dradenix.airnut.activity.city;

import android.widget.AbsListView;

import com.dradenix.airnut.util.log.MojiLog;

/*package*/ class AddCityAbsScrollListener implements AbsListView.OnScrollListener {
    final AddCityFragment fragment;

    AddCityAbsScrollListener(AddCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // AbsListView reports 0 for idle, 1 for touch scroll and 2 for fling, so isLoading is true
        // only while the list is idle.
        switch (scrollState) {
            case 0:
                this.fragment.isLoading = true;
                return;
            case 1:
                this.fragment.isLoading = false;
                return;
            case 2:
                this.fragment.isLoading = false;
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.headerOffset = this.fragment.getListScrollY();
        if (this.fragment.bottomVisible) {
            this.fragment.headerLayout.setTranslationY(Math.max(-this.fragment.headerOffset, this.fragment.headerHeight));
            MojiLog.debug(AddCityFragment.TAG, this.fragment.headerLayout.getTranslationY() + "ggggggg" + this.fragment.headerHeight + "hhhhhh" + view.getScrollX());
            float fraction = AddCityFragment.clamp(this.fragment.headerLayout.getTranslationY() / this.fragment.headerHeight, 0.0f, 1.0f);
            this.fragment.applyTransition(this.fragment.emptyView, this.fragment.tipIcon, this.fragment.interpolator.getInterpolation(fraction));
            // Tip alpha stays 0 until fraction drops below 0.2 and then rises linearly; fraction
            // 0.1 gives 0.9 * 5 - 4 = 0.5.
            this.fragment.tipLayout.setAlpha(AddCityFragment.clamp((1.0f - fraction) * 5.0f - 4.0f, 0.0f, 1.0f));
            this.fragment.tipText.setAlpha(AddCityFragment.clamp((1.0f - fraction) * 5.0f - 4.0f, 0.0f, 1.0f));
            // Once bottomVisible is cleared, onScroll skips all header work until other code sets
            // it again.
            if (!this.fragment.topVisible && (fraction == 1.0f || (this.fragment.searchMode && this.fragment.isLoading))) {
                this.fragment.bottomVisible = false;
            }
        }
    }
}
