/*
 * Tests the station naming screen against the stub server. The screen opens with a generated
 * default name and a list of suggestions. Picking a suggestion edits the name field, and finishing
 * saves the name on the server and moves on to the done screen. The second test checks that an
 * empty name is stopped locally, before anything is sent.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NameForNutActivityTest extends DeviceTestCase {

	/** A suggested name is picked and saved on the server; the done screen follows. */
	@Test
	public void pickedNameIsSavedForTheStation() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue()).putExtra("station-id", 5002L);
		NameForNutActivity screen = start(NameForNutActivity.class, start);
		EditText name = (EditText) screen.findViewById(R.id.et_name);
		// The field is filled on open with a default that begins with this prefix.
		assertTrue(name.getText().toString().startsWith("北城小果"));
		// Gives the suggestion list 100 ms to load and lay out its rows before a row is read.
		idleFor(100);
		ListView list = (ListView) screen.findViewById(R.id.lv_suggestion);
		// The second column of the first suggestion row is the tappable suggestion.
		TextView cell = (TextView) list.getChildAt(0).findViewById(R.id.tv_column2);
		cell.performClick();
		String picked = name.getText().toString();
		// Picking a suggestion puts its text at the end of the name, so the whole field is read
		// back as the expected name.
		assertTrue(picked.endsWith(cell.getText().toString()));

		screen.findViewById(R.id.btn_finish).performClick();
		assertTrue(passTime(3000, () -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfigSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(picked, next.getStringExtra("station-name"));
		assertEquals(picked, StubServer.store().stationName(5002));
	}

	/** An empty name is refused before anything is sent. */
	@Test
	public void emptyNameIsRefused() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue()).putExtra("station-id", 5002L);
		NameForNutActivity screen = start(NameForNutActivity.class, start);
		// The reset icon empties the name field.
		screen.findViewById(R.id.iv_reset_name).performClick();
		screen.findViewById(R.id.btn_finish).performClick();
		assertEquals(screen.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
		// The stub's stored name for station 5002 is still its starting value, so no update
		// request went out.
		assertEquals("卧室", StubServer.store().stationName(5002));
	}
}
