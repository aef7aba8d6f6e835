/*
 * Drives CustomDialog on a Robolectric activity; one listener serves both buttons, so the recorded
 * which value is what tells a positive click from a negative one.
 */
package com.dradenix.airnut.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * A button hands its own id to its listener and then closes the dialog; parts never set stay
     * hidden.
     */
    @Test
    public void buttonReachesItsListenerAndClosesTheDialog() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to show on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous listener can add to it; the list also counts calls, so a listener
        // run twice fails the size check.
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setMessage("Unbind this station?")
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
        assertTrue(dialog.isShowing());
        // The title and neutral button were never set, so the builder must leave them GONE, not
        // merely INVISIBLE.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_neutral).getVisibility());

        // performClick runs the click handler synchronously, so the listener has already run when
        // the checks below execute.
        dialog.findViewById(R.id.dialog_positive).performClick();

        assertEquals(1, clicks.size());
        // Without the unboxing cast, an int and an Integer would make the assertEquals overload
        // ambiguous.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }
}
