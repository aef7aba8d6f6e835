/*
 * Logs in and opens a station card by id, waiting until the name is filled, which marks the card
 * as loaded. One case follows a public station: the count rises, the stub server records the
 * follow, and the same button then starts the station's home with its id. The other shows an
 * apply-only station with its data hidden; the visitor sends a reason, and it reaches the owner's
 * messages on the stub server.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationCardActivityTest extends OwnerTestCase {

	private StationCardActivity openCard(String mobile, long stationId) throws Exception {
		login(mobile);
		StationCardActivity activity = Robolectric.buildActivity(StationCardActivity.class,
				new Intent().putExtra("station-id", stationId)).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.rock_card_name);
		// The name stays empty until the card's request answers.
		waitFor(() -> name.getText().length() > 0);
		return activity;
	}

	private static String text(StationCardActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A public station's card: the visitor follows it, the count goes up, and then enters it. */
	@Test
	public void followsAPublicStationFromItsCard() throws Exception {
		StationCardActivity activity = openCard(OWNER, 5003);
		assertEquals("书房", text(activity, R.id.rock_card_name));
		assertEquals("海上清风", text(activity, R.id.rock_card_owner));
		assertEquals("室内环境", text(activity, R.id.rock_card_status));
		assertEquals("关注", text(activity, R.id.rock_card_follow));
		// The follower count is 0 before the follow.
		assertEquals("0", text(activity, R.id.rock_card_name_right));

		tap(activity.findViewById(R.id.rock_card_follow));
		// The button's label changes only after the server answers, hence the wait.
		waitFor(() -> "进入".equals(text(activity, R.id.rock_card_follow)));
		assertEquals("1", text(activity, R.id.rock_card_name_right));
		// The follow is checked on the stub server, not only on screen.
		assertTrue(StubServer.store().follows(5003, 10001));

		// After following, the same button starts the station's home instead of following again.
		tap(activity.findViewById(R.id.rock_card_follow));
		Intent enter = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainAirInfoActivity.class.getName(), enter.getComponent().getClassName());
		assertEquals(5003, enter.getLongExtra("station-id", 0));
	}

	/** A station shown after an approved application hides its data; the visitor applies with a reason. */
	@Test
	public void appliesToVisitAnApplyOnlyStation() throws Exception {
		// Station 5002 shows only after an approved application, so the private block replaces the
		// info block.
		StationCardActivity activity = openCard(OTHER, 5002);
		assertTrue(activity.findViewById(R.id.rock_card_private).isShown());
		assertFalse(activity.findViewById(R.id.rock_card_info).isShown());
		assertEquals("申请访问", text(activity, R.id.rock_card_follow));

		tap(activity.findViewById(R.id.rock_card_follow));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText("我是你的邻居");
		tap(dialog.findViewById(R.id.dialog_positive));
		waitFor(() -> "访问请求已成功发送".equals(ShadowToast.getTextOfLatestToast()));
		// The first message the store holds for 10001 must carry the typed reason.
		assertTrue(StubServer.store().messagesTo(10001).get(0).contains("我是你的邻居"));
	}
}
