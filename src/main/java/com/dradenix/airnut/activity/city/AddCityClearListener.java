/*
 * Empties the owning AddCityFragment's search box when the right-hand drawable of its cancelable
 * edit text is tapped.
 */
package com.dradenix.airnut.activity.city;

import android.view.View;

import com.dradenix.airnut.view.EditTextCancelable;

/*package*/ class AddCityClearListener implements EditTextCancelable.DrawableRightListener {
    final AddCityFragment fragment;

    AddCityClearListener(AddCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.dradenix.airnut.view.EditTextCancelable.DrawableRightListener
    public void onRightDrawableClick(View view) {
        this.fragment.searchInput.setText("");
    }
}
