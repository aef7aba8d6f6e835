/*
 * Puts EmotionFragment into a plain FragmentActivity and hands it a standalone EditText as the
 * comment field. It checks how the fragment pages its emotion grid and how a tapped cell writes
 * into that field.
 */
package com.dradenix.airnut.activity.base;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.view.HorizontalScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmotionFragmentTest {

    /**
     * The 65 emotions fill pages of 31 (3 pages); tapping one puts its text into the comment field,
     * unless the field would pass 100 characters.
     */
    @Test
    public void tappedEmotionGoesIntoTheCommentUpToOneHundredCharacters() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmotionFragment fragment = new EmotionFragment();
        // commitNow creates the fragment's view at once, so the scroller can be looked up right
        // after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText comment = new EditText(activity);
        fragment.setEditComment(comment);

        HorizontalScroller scroller = (HorizontalScroller) activity.findViewById(R.id.emotion_logger_view_scroller);
        // 65 emotions at 31 a page make 31 + 31 + 3, so 3 pages.
        assertEquals(3, scroller.getChildCount());
        // Each page is a container whose first child is the grid.
        GridView firstPage = (GridView) ((ViewGroup) scroller.getChildAt(0)).getChildAt(0);
        String first = activity.getResources().getStringArray(R.array.emotions)[0];

        // A freshly built cell carries the click handler that inserts its emotion.
        firstPage.getAdapter().getView(0, null, firstPage).performClick();
        assertEquals(first, comment.getText().toString());

        // 98 characters leave room for only two more, so an emotion text that would take the field
        // past 100 is refused and the text stays unchanged.
        String full = new String(new char[98]).replace('\0', 'a');
        comment.setText(full);
        firstPage.getAdapter().getView(0, null, firstPage).performClick();
        assertEquals(full, comment.getText().toString());
    }
}
