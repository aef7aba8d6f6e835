/*
 * Opens the follower list of station 5001 and waits for the adapter to hold the single seeded
 * follower. It then checks that row, the title and that no footer is added.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PraiseListActivityTest extends OwnerTestCase {

	/** The station's followers are listed under their count; a short page ends the list. */
	@Test
	public void listsTheStationsFollowers() throws Exception {
		login(OWNER);
		// This screen takes its station id and count as string extras, unlike the long id the
		// other screens take.
		PraiseListActivity activity = Robolectric.buildActivity(PraiseListActivity.class,
				new Intent().putExtra("station-id", "5001").putExtra("praise-count", "1")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertNotNull(scrollTo(list, "海上清风"));
		assertEquals("关注列表", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		// One row is fewer than a page, so no footer is added for loading more.
		assertEquals(0, list.getFooterViewsCount());
	}
}
