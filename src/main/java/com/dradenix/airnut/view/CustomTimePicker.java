/*
 * TimePicker whose children cannot take focus, so picking hours and minutes does not open the soft
 * keyboard.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * Alarm time picker: a TimePicker that takes no keyboard focus, so the soft keyboard stays hidden
 * while hours and minutes are picked.
 */
public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context) {
        super(context);
        // Blocking focus for the descendants keeps the pickers' inner edit fields from taking
        // focus, which is what would open the keyboard. Each constructor repeats this because they
        // do not call one another.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
