/*
 * Puts the owning AddCityFragment into search mode whenever the watched view gains focus; losing
 * focus does nothing.
 */
package com.dradenix.airnut.activity.city;

import android.view.View;

/*package*/ class AddCityFocusListener implements View.OnFocusChangeListener {
    final AddCityFragment fragment;

    AddCityFocusListener(AddCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.enterSearchMode();
        }
    }
}
