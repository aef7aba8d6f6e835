/*
 * Makes each child of a holder's delete layout as tall as the layout itself, once, after a global
 * layout pass has given that layout its height.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.ViewTreeObserver;

class AirnutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AirnutAdapter adapter;
    final AirnutAdapter.NutViewHolder holder;

    AirnutLayoutListener(AirnutAdapter airnutAdapter, AirnutAdapter.NutViewHolder nutViewHolder) {
        this.adapter = airnutAdapter;
        this.holder = nutViewHolder;
    }

    @SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
    	// Unregisters first so the copy runs once; setting child heights and calling requestLayout
    	// starts another layout pass, which would call this again.
    	holder.deleteLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	int h = holder.deleteLayout.getHeight();
        for (int i = 0; i < holder.deleteLayout.getChildCount(); i++) {
            holder.deleteLayout.getChildAt(i).getLayoutParams().height = h;
            holder.deleteLayout.getChildAt(i).requestLayout();
        }
    }
}
