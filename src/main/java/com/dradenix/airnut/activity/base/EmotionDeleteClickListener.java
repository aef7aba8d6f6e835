/*
 * Click handler for an emotion page's delete control. It sends a DEL key-down event to the
 * fragment's edit text, so the field reacts as it would to a backspace press. Nothing happens when
 * no edit text is set.
 */
package com.dradenix.airnut.activity.base;

import android.view.KeyEvent;
import android.view.View;

class EmotionDeleteClickListener implements View.OnClickListener {
    final EmotionFragment.EmotionPageAdapter holder;

    EmotionDeleteClickListener(EmotionFragment.EmotionPageAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.fragment.editText != null) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            holder.fragment.editText.dispatchKeyEvent(event);
        }
    }
}
