/*
 * Click listener whose handler does nothing, so a click on a row using it has no effect.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

class MessageItemEmptyClickListener implements View.OnClickListener {

    final MessageListAdapter adapter;

    MessageItemEmptyClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }

}
