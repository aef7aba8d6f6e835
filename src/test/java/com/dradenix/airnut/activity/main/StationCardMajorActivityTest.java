/*
 * From station 5001's home, the avatar on a comment's row opens the commenter's cards. The test
 * waits for the pager to hold one card showing the station, then follows it from its button. The
 * count rises and the stub server records the follow.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationCardMajorActivityTest extends OwnerTestCase {

	/**
	 * A commenter's avatar on the station home opens the commenter's cards; the owner follows the
	 * commenter's public station from its card.
	 */
	@Test
	public void followsACommentersStationFromTheirCards() throws Exception {
		login(OWNER);
		StationHomeActivity home = Robolectric.buildActivity(StationHomeActivity.class,
				new Intent().putExtra("station-id", "5001")).setup().get();
		ListView feed = (ListView) home.findViewById(R.id.lv_comment_list);
		// Waits for at least three rows, enough to hold the seeded comments.
		waitFor(() -> feed.getCount() >= 3);
		// The avatar is found inside the row that shows the comment's text, so the tap reaches
		// that commenter.
		tap(rowOf(scrollTo(feed, "你家空气不错呀")).findViewById(R.id.iv_passerby));
		Intent cards = shadowOf(home).getNextStartedActivity();
		assertEquals(StationCardMajorActivity.class.getName(), cards.getComponent().getClassName());

		StationCardMajorActivity activity = Robolectric.buildActivity(StationCardMajorActivity.class, cards).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.airnut_view_pager);
		// Both the page count and the card's name must be there; the adapter may fill before the
		// card has loaded.
		waitFor(() -> pager.getAdapter().getCount() == 1 && findText(pager, "书房") != null);
		assertEquals("海上清风", ((TextView) activity.findViewById(R.id.tv_header_user_name)).getText().toString());
		// Searches the whole pager; with one page, this is that card's follow button.
		TextView follow = (TextView) pager.findViewById(R.id.rock_card_follow);
		assertEquals("关注", follow.getText().toString());
		tap(follow);
		waitFor(() -> "进入".equals(follow.getText().toString()));
		assertEquals("1", ((TextView) pager.findViewById(R.id.rock_card_name_right)).getText().toString());
		assertTrue(StubServer.store().follows(5003, 10001));
	}
}
