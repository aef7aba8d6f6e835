/*
 * Opens the mall screen from the home banner's buy button. Before starting it, the current banner
 * index is logged and the click is tracked. The fragment and its activity are reached through the
 * banner adapter's fragment reference.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.view.View;

import com.dradenix.airnut.activity.plus.JDMallActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

class BuyAirnutClickListener implements View.OnClickListener {

    final MainAirInfoFragment.BannerAdapter fragmentEntry;

    BuyAirnutClickListener(MainAirInfoFragment.BannerAdapter fragment) {
        this.fragmentEntry = fragment;
    }

    @Override
    public void onClick(View view) {
        MojiLog.debug("MainAirInfoFragment", "GuidePageListener currentGuideIndex = " + this.fragmentEntry.fragment.bannerIndex);
        Intent intent;
        // The fragment's activity is both the Intent's context and the starter, so it must be
        // attached when the click arrives.
        intent = new Intent(this.fragmentEntry.fragment.activity, JDMallActivity.class);
        EventManager.getInstance().track(EVENT_TAG.BUY_AIRNUT_BTN_HOME);

        this.fragmentEntry.fragment.activity.startActivity(intent);
    }
}
