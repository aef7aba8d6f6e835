/*
 * On click, hides the passed map guide layout and then calls AccountKeeper's disableMapGuide, the
 * map screen's counterpart of the main guide listener.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.airnut.account.AccountKeeper;

class HideAndClearAccountClickListener implements View.OnClickListener {

    final MainMapViewFragment fragment;
    final RelativeLayout layout;

    HideAndClearAccountClickListener(MainMapViewFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        this.layout.setVisibility(View.GONE);
        AccountKeeper.getInstance().disableMapGuide();
    }
}
