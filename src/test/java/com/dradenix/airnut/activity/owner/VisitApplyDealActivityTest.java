/*
 * Checks that the owner's decisions on visit applications reach both the StubServer store and the
 * list. Another user, signed in with OTHER_MOBILE, files two applications; then the owner signs
 * in, opens VisitApplyDealActivity from the message center and answers each row through its
 * dialog. A second activity, built fresh, reloads the list to show that the decisions were kept.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VisitApplyDealActivityTest extends OwnerTestCase {

	/** From the message center: one application is allowed and one refused, on the server and in the list. */
	@Test
	public void applicationsAreAllowedOrRefused() throws Exception {
		logIn(OTHER_MOBILE);
		// The applications are filed for 5001 and then 5002, but the list shows them in reverse
		// order: row 0 holds the 5002 text and row 1 holds 5001.
		applyVisit(5001, "想看看客厅");
		applyVisit(5002, "想看看卧室");
		logIn(MOBILE);
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		center.findViewById(R.id.layout_badge).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		VisitApplyDealActivity deal = Robolectric.buildActivity(VisitApplyDealActivity.class, intent).setup().get();
		// The messages arrive asynchronously, so the rows are built only after both have loaded.
		waitFor(() -> deal.messages.size() == 2);
		ListView list = deal.findViewById(R.id.messageListView);
		// populateItems makes the ListView create its row views, so that getChildAt returns rows
		// under Robolectric.
		shadowOf(list).populateItems();
		assertEquals("想看看卧室", text(list.getChildAt(0), R.id.tvContent));

		// Row 0 (5002) is refused with dialog_negative and row 1 (5001) is allowed with
		// dialog_positive. The status values then read "2" for refused and "1" for passed, as the
		// checks below confirm.
		decide(list.getChildAt(0), R.id.dialog_negative);
		decide(list.getChildAt(1), R.id.dialog_positive);
		waitFor(() -> "1".equals(deal.messages.get(1).status) && "2".equals(deal.messages.get(0).status));
		assertTrue(StubServer.store().visitAllowed(5001, 10002));
		assertFalse(StubServer.store().visitAllowed(5002, 10002));
		// The rows are built again so that the views show the changed statuses.
		shadowOf(list).populateItems();
		assertEquals(deal.getString(R.string.refused), text(list.getChildAt(0), R.id.tvStatus));
		assertEquals(deal.getString(R.string.passed), text(list.getChildAt(1), R.id.tvStatus));

		// This activity is built without the message center's intent, which shows that the screen
		// loads the same list, with its decisions, on its own.
		VisitApplyDealActivity again = Robolectric.buildActivity(VisitApplyDealActivity.class).setup().get();
		waitFor(() -> again.messages.size() == 2);
		assertEquals("2", again.messages.get(0).status);
		assertEquals("1", again.messages.get(1).status);
	}

	/** Taps a row's action and answers the dialog with the given button. */
	private static void decide(View row, int button) {
		// tvOperate opens the decision dialog, and the given button id chooses the answer.
		row.findViewById(R.id.tvOperate).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
