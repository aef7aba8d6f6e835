/*
 * TextWatcher on NameForNutActivity's name field. Only afterTextChanged does any work: it asks the
 * activity's adapter to rebind its views.
 */
package com.dradenix.airnut.activity.plus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Redraws the suggestion grid on every edit of the name, so a picked cell stays highlighted only
 * while the name still ends with it.
 */
class NameInputWatcher implements TextWatcher {
    final NameForNutActivity activity;

    NameInputWatcher(NameForNutActivity activity) {
        this.activity = activity;
    }

    /**
     * The two earlier callbacks stay empty; the refresh waits until the edit is applied, so the
     * adapter sees the final text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // adapter is null until the activity creates it, and edits made before then refresh
        // nothing.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
