/*
 * Follows the station home's big-data button into the generic web screen and then into sharing.
 * One report URL, built from the living-room station id, must be both the page the WebView loads
 * and the link in the share data. That data travels to ShareDialogActivity as a JSON extra and is
 * parsed back with Gson.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.data.ShareData;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommonWebViewActivityTest extends StationTestCase {

	/** The station home's big-data button opens its report page, which can be shared as a link. */
	@Test
	public void theBigDataReportLoadsAndIsShared() throws Exception {
		MainAirInfoActivity station = openStationHome(0);
		station.findViewById(R.id.rl_bigdata).performClick();
		Intent intent = nextStarted();
		assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
		CommonWebViewActivity web = open(CommonWebViewActivity.class, intent);

		// With LIVING_ROOM at 5001, the query ends in stationid=5001.
		String report = "http://promo.vendor.example/airnut/?stationid=" + LIVING_ROOM;
		assertEquals(report, shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.share_layout).getVisibility());
		web.findViewById(R.id.share_layout).performClick();
		Intent share = nextStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// The share extra is a JSON string, so it is parsed into ShareData to check its fields.
		ShareData data = new Gson().fromJson(share.getStringExtra("share_data"), ShareData.class);
		assertEquals(report, data.mUrl);
		assertEquals("空气果", data.mTitle);
		// The share type must be TEXT, for a shared link.
		assertEquals(ShareData.SHARE_TYPE.TEXT, data.mShareType);
	}
}
