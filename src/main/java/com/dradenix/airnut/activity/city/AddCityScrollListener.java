/*
 * Stretches the fragment's banner image as the pull-to-refresh container scrolls by resizing its
 * layout params from the scroll delta.
 */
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
        if (this.fragment.bannerImage != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.fragment.bannerImage.getLayoutParams();
            // The bottom margin follows topMargin plus deltaY but is capped at 0; topMargin -100
            // with deltaY 30 gives -70, and deltaY 150 gives 0.
            layoutParams.bottomMargin = Math.min((int) (this.fragment.topMargin + deltaY), 0);
            layoutParams.height = (int) (this.fragment.translationLimit + deltaY);
            this.fragment.bannerImage.setLayoutParams(layoutParams);
            // Asking the parent for a new layout makes the new size take effect; this is skipped
            // when the image has no parent.
            if (this.fragment.bannerImage.getParent() != null) {
                this.fragment.bannerImage.getParent().requestLayout();
            }
        }
    }
}
