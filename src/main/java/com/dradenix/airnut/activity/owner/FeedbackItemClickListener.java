/*
 * Hides the soft keyboard whenever a list item is tapped, using the input field and input method
 * manager of the wrapped feedback activity; when that field is null the tap does nothing.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedbackMsgActivity activity;

    FeedbackItemClickListener(FeedbackMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.inputEditText != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEditText.getApplicationWindowToken(), 0);
        }
    }
}
