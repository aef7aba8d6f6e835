package com.dradenix.airnut.activity.city;

import android.widget.RelativeLayout;

import com.dradenix.airnut.view.FullBannerPullToFreshContainer;

/*package*/ class AddCityScrollListener implements FullBannerPullToFreshContainer.OnScrollListener {
    final AddCityFragment fragment;

    AddCityScrollListener(AddCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.dradenix.airnut.view.FullBannerPullToFreshContainer.OnScrollListener
    public void onScroll(int deltaY) {
        if (this.fragment.bannerLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.fragment.bannerLayout.getLayoutParams();
            layoutParams.bottomMargin = Math.min((int) (this.fragment.bannerBottomMargin + deltaY), 0);
            layoutParams.height = (int) (this.fragment.bannerHeight + deltaY);
            this.fragment.bannerLayout.setLayoutParams(layoutParams);
            if (this.fragment.bannerLayout.getParent() != null) {
                this.fragment.bannerLayout.getParent().requestLayout();
            }
        }
    }
}
