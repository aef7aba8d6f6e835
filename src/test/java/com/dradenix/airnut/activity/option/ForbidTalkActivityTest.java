/*
 * Sets up a muted visitor by sending a gag request straight to the stub server, before any screen
 * is open. It then opens ForbidTalkActivity for station 5001 and checks that the screen lists that
 * user and shows the count. Finally it unmutes the user from the list row and checks that the
 * station's gagged option on the server is cleared.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.GagUserOrCancelRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForbidTalkActivityTest extends DeviceTestCase {

	/** The owner sees who is muted on the station and lets them speak again. */
	@Test
	public void mutedVisitorIsUnmuted() throws Exception {
		agreeToPrivacy();
		login(OWNER);
		// A one-element array lets the anonymous callback report success back to the test.
		// onRequestErr leaves it false, so a failed request shows up as a timeout.
		final boolean[] gagged = new boolean[1];
		new GagUserOrCancelRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), "5001", "10002", "/HAS/Gag",
				new RequestCallback<MojiBaseResp>() {
					@Override
					public void onRequestErr(Throwable e) {
					}

					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						gagged[0] = resp.ok();
					}
				}).doRequest();
		assertTrue(passTime(3000, () -> gagged[0]));
		assertEquals("10002", StubServer.store().stationOptions(5001).get("gagged"));

		// Unlike the other option screens, this one takes the station id as a String extra.
		ForbidTalkActivity forbid = start(ForbidTalkActivity.class, new Intent().putExtra("station-id", "5001"));
		ListView list = (ListView) forbid.findViewById(R.id.forbid_talk_list);
		assertTrue(passTime(3000, () -> forbid.gagUsers.size() == 1));
		assertEquals("1", ((TextView) forbid.findViewById(R.id.empty_text)).getText().toString());
		// Lets the list lay out its rows, so getChildAt(0) returns a view.
		idleFor(100);
		assertEquals("海上清风", ((TextView) list.getChildAt(0).findViewById(R.id.forbidden_user_name_text)).getText().toString());
		list.getChildAt(0).findViewById(R.id.forbidden_unmute_button).performClick();
		assertTrue(passTime(3000, () -> forbid.gagUsers.isEmpty()));
		assertEquals("", StubServer.store().stationOptions(5001).get("gagged"));
	}
}
