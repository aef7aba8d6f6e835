/*
 * Item-selection listener for the left menu fragment whose selection and nothing-selected
 * callbacks are both empty, so selection changes have no effect through it.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.AdapterView;

class EmptySelectionListener implements AdapterView.OnItemSelectedListener {
    final LeftSlidingMenuFragment fragment;

    EmptySelectionListener(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
