/*
 * Robolectric tests of the comment feed on a station home. openStationHome logs in, builds the
 * activity for a station and keeps its feed in a field that send and commentMenu use, so it must
 * run first in each test. A visitor's comment, reply and report, and an owner's delete, are each
 * confirmed by a toast and then by the stub server's comment store.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainStationHomeFragmentTest extends OwnerTestCase {

	/**
	 * Set by openStationHome and null until then.
	 */
	private ListView feed;

	private StationHomeActivity openStationHome(String mobile, String stationId) throws Exception {
		login(mobile);
		StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class,
				new Intent().putExtra("station-id", stationId).putExtra("station-name", "客厅")).setup().get();
		feed = (ListView) activity.findViewById(R.id.lv_comment_list);
		waitFor(() -> feed.getCount() >= 3);
		return activity;
	}

	private void send(StationHomeActivity activity, String text) throws Exception {
		((EditText) activity.findViewById(R.id.edit_comment)).setText(text);
		tap(activity.findViewById(R.id.btn_send));
	}

	/** The menu a tap on a comment opens. */
	private Dialog commentMenu(String text) throws Exception {
		tap(holder(scrollTo(feed, text), R.id.rl_comment_content));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * A visitor of a station comments, replies to the owner's comment and reports one; a blank
	 * comment is refused.
	 */
	@Test
	public void visitorCommentsRepliesAndReports() throws Exception {
		StationHomeActivity activity = openStationHome(OTHER, "5001");
		// Three spaces count as no content and give the empty-input toast.
		send(activity, "   ");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nut_input_no_content),
				ShadowToast.getTextOfLatestToast());

		send(activity, "今天PM2.5很低");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.store().comments(5001).contains("今天PM2.5很低"));
		assertNotNull(scrollTo(feed, "今天PM2.5很低"));

		// In the comment menu, btn_save_to_sd starts a reply; the 300 ms pass lets the reply label
		// update before it is read.
		tap(commentMenu("开了新风机").findViewById(R.id.btn_save_to_sd));
		pass(300);
		assertEquals("回复北城小果：", ((TextView) activity.findViewById(R.id.tv_replyText)).getText().toString());
		send(activity, "好主意");
		waitFor(() -> "回复 北城小果 成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored text joins the reply prefix to the typed words, so the prefix is sent with
		// the comment.
		assertTrue(StubServer.store().comments(5001).contains("回复北城小果：好主意"));

		tap(commentMenu("开了新风机").findViewById(R.id.btn_report));
		waitFor(() -> "举报成功，谢谢您的参与！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one report is stored, under the full reply text of that comment.
		assertEquals(1, StubServer.store().reports(5001, "回复海上清风：开了新风机"));
	}

	/** The owner removes a visitor's comment from the station home. */
	@Test
	public void ownerRemovesAComment() throws Exception {
		openStationHome(OWNER, "5001");
		tap(commentMenu("你家空气不错呀").findViewById(R.id.btn_delete));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete, one comment remains for station 5001 on the server, and the deleted
		// text is gone from the feed.
		assertEquals(1, StubServer.store().comments(5001).size());
		assertNull(scrollTo(feed, "你家空气不错呀"));
	}
}
