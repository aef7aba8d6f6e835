/*
 * Drives the home screen's share menu to obtain the share sheet's intent, then opens a fresh sheet
 * from that intent for each target. A target app's package is installed on the shadow package
 * manager only once the missing-app case has been checked. choose finds a target by its label in
 * the grid and clicks that grid item.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareDialogActivityTest extends OwnerTestCase {

	/** The share sheet the home's share opens, with the home's screenshot made ready. */
	private Intent homeShare() throws Exception {
		login(OWNER);
		MainAirInfoActivity home = Robolectric.buildActivity(MainAirInfoActivity.class).setup().get();
		// The pm25 view exists only once the home has laid out its data, which marks the home as
		// ready to share.
		waitFor(() -> home.findViewById(R.id.pm25_value) != null);
		tap(home.findViewById(R.id.title_station));
		tap(home.settingPopup.getContentView().findViewById(R.id.tv_share));
		// The same intent opens all three sheets in the test.
		return shadowOf(home).getNextStartedActivity();
	}

	private static ShareDialogActivity open(Intent intent) throws Exception {
		ShareDialogActivity sheet = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
		// imagePending is cleared once the screenshot the sheet shares is ready; choosing before
		// then would race it.
		waitFor(() -> !sheet.imagePending);
		return sheet;
	}

	/** A tap on the sheet's target with the label. */
	private static void choose(ShareDialogActivity sheet, String label) throws Exception {
		GridView grid = (GridView) sheet.findViewById(R.id.grid);
		android.view.View item = rowOf(scrollTo(grid, label));
		// Same real-time wait as tap before a click, since the item is clicked through the grid,
		// not performClick.
		Thread.sleep(510);
		grid.performItemClick(item, grid.getPositionForView(item), 0);
		pump();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with the shadow package manager, so the sheet's presence check
		// finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The home's share goes to WeChat friends once WeChat is there (without it the sheet says so
	 * and stays), to QQ, and to Weibo, which signs in and reports the post.
	 */
	@Test
	public void sharesToWeChatQQAndWeibo() throws Exception {
		Intent intent = homeShare();
		ShareDialogActivity sheet = open(intent);
		choose(sheet, sheet.getString(R.string.share_wx));
		// Before the package is installed, the toast is shown and the sheet stays open.
		assertEquals("未发现微信", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());
		install("com.tencent.mm");
		choose(sheet, sheet.getString(R.string.share_wx));
		assertTrue(sheet.isFinishing());

		install("com.tencent.mobileqq");
		ShareDialogActivity qq = open(intent);
		choose(qq, qq.getString(R.string.share_qq));
		assertTrue(qq.isFinishing());

		install("com.sina.weibo");
		ShareDialogActivity weibo = open(intent);
		choose(weibo, weibo.getString(R.string.share_sina));
		// This target signs in and posts before closing, so the test waits for it.
		waitFor(weibo::isFinishing);
		assertEquals(weibo.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
