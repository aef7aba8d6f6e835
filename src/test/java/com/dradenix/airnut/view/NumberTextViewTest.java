/*
 * Measures NumberTextView at an exact height of 80px and an open width, and checks the width it
 * asks for against the sum of its characters' widths, for a reading with a decimal point and for
 * two dashes.
 */
package com.dradenix.airnut.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NumberTextViewTest {

    /**
     * Every character of a reading takes five eighths of the height, except the decimal point,
     * which takes its own glyph's width scaled to the height (10px glyph, 64px digits, 80px view:
     * 13px).
     */
    @Test
    public void widthFollowsTheDigitsOfTheReading() {
        NumberTextView view = new NumberTextView(RuntimeEnvironment.getApplication());
        view.setText("12.5");
        // An UNSPECIFIED width lets the view report the width it wants rather than one capped by a
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // An 80px height gives 80 * 5 / 8 = 50px per digit, so "12.5" is three digits at 50px plus
        // 13px for the point.
        assertEquals(3 * 50 + 13, view.getMeasuredWidth());

        // Dashes count as full-width characters, unlike the point: 2 * 50 = 100px.
        view.setText("--");
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(2 * 50, view.getMeasuredWidth());
    }
}
