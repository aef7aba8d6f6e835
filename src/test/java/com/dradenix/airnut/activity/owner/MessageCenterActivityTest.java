/*
 * Checks the message center against messages left by a second seeded user on stations owned by the
 * first. Comments arrive newest first in pages, scrolling to the end fetches the rest, the visit
 * application counts on a badge, and a reply button opens the commented station.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterActivityTest extends OwnerTestCase {

	/** From the owner home: messages load a page at a time; reply opens the station talked about. */
	@Test
	public void messagesLoadAndPageAndReplyOpensTheStation() throws Exception {
		logIn(OTHER_MOBILE);
		for (int i = 1; i <= 16; i++) {
			comment(5001, "评论 " + i);
		}
		applyVisit(5002, "想看看卧室");
		// Switching to the station owner only after posting makes the comments and the application
		// incoming messages for this user.
		logIn(MOBILE);
		OwnerHomeActivity home = Robolectric.buildActivity(OwnerHomeActivity.class).setup().get();
		home.findViewById(R.id.rl_owner_message).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();

		// Sixteen comments were posted but the wait stops at fifteen, so the first page holds
		// fifteen; the last comment sitting at index 0 shows newest-first order.
		waitFor(() -> center.messageList.size() == 15);
		assertEquals("评论 16", center.messageList.get(0).content);
		TextView applyBadge = ReflectionHelpers.getField(center.findViewById(R.id.layout_badge), "badgeView");
		assertEquals("1", applyBadge.getText().toString());
		// the user scrolls down to the end of the list
		ListView list = center.findViewById(R.id.lv_messages);
		list.setSelection(14);
		// Advancing the main looper lets the list's scroll handling run and ask for the next page,
		// which adds the one remaining comment at index 15.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> center.messageList.size() == 16);
		assertEquals("评论 1", center.messageList.get(15).content);

		// The list needs populated child views before getChildAt can return the first row and its
		// reply button.
		shadowOf(list).populateItems();
		View reply = list.getChildAt(0).findViewById(R.id.iv_reply);
		assertEquals(View.VISIBLE, reply.getVisibility());
		reply.performClick();
		Intent station = shadowOf(center).getNextStartedActivity();
		assertEquals(MainAirInfoActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("5001", station.getStringExtra("station-id"));
	}
}
