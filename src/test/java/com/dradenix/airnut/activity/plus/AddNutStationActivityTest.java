/*
 * Covers the two ways AddNutStationActivity leads to a station: a name search and a QR code scan.
 * Both tests start from hub. The search test follows the started intent into SearchStationActivity
 * and checks paging. The scan test plays back the scanner's result with receiveResult and follows
 * it into StationCardActivity.
 */
package com.dradenix.airnut.activity.plus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.weldabex.code.util.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddNutStationActivityTest extends DeviceTestCase {

	/**
	 * Every test needs the same start, in this order: privacy agreed, OWNER logged in, then the
	 * screen built with an airnut_size extra of 2.
	 */
	private AddNutStationActivity hub() throws Exception {
		agreeToPrivacy();
		login(OWNER);
		Intent start = new Intent().putExtra("airnut_size", 2);
		return start(AddNutStationActivity.class, start);
	}

	/**
	 * A name search lists the matching stations fifteen at a time; scrolling to the end brings
	 * the rest, and a result opens its station's card. An empty name is not searched.
	 */
	@Test
	public void searchByNameIsPaged() throws Exception {
		AddNutStationActivity hub = hub();
		// Seventeen stations are activated so that the first page of 15 leaves 2 for the second
		// page, which makes the counts go 15 and then 17.
		long[] ids = activateStations("测试站", 17);
		hub.findViewById(R.id.iv_search_station).performClick();
		// With the name field empty, the search only shows the nut_search_name_no toast and starts
		// nothing.
		assertEquals(hub.getString(R.string.nut_search_name_no), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());

		((EditText) hub.findViewById(R.id.et_input_search_name)).setText("测试站");
		hub.findViewById(R.id.iv_search_station).performClick();
		Intent toSearch = shadowOf(hub).getNextStartedActivity();
		assertEquals(SearchStationActivity.class.getName(), toSearch.getComponent().getClassName());
		SearchStationActivity search = start(SearchStationActivity.class, toSearch);
		ListView list = (ListView) search.findViewById(R.id.listview);
		// Footer views are subtracted from the adapter count, so a footer row is never counted as
		// a result.
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 15));

		// Selecting the last position scrolls the list to its end, which must load the remaining 2
		// stations.
		list.setSelection(list.getAdapter().getCount() - 1);
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 17));
		// Position 16 is the seventeenth and last row, and its card must carry ids[0]. So the last
		// row holds the first station that was activated.
		list.performItemClick(null, 16, 16);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(StationCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(ids[0], card.getLongExtra("station-id", 0));
	}

	/** Scanning a station's QR code opens that station's card; a scan left without a code only says so. */
	@Test
	public void scannedCodeOpensTheStationCard() throws Exception {
		AddNutStationActivity hub = hub();
		hub.findViewById(R.id.rl_station_qr_code).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The same start is also recorded in the plain started-activity queue. This call drains
		// it, so the later assertNull sees only new starts.
		shadowOf(hub).getNextStartedActivity();

		// A canceled scan only shows the nut_no_scan_qrcode toast and opens no card.
		shadowOf(hub).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals(hub.getString(R.string.nut_no_scan_qrcode), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());

		// The code carries channelno, stationid and snsid query parameters. The card opened from
		// it must end up showing the name of station 5001.
		String code = "http://airnut.example/qrcode?channelno=7777&stationid=5001&snsid=10001";
		shadowOf(hub).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", code));
		Intent card = shadowOf(hub).getNextStartedActivity();
		assertEquals(StationCardActivity.class.getName(), card.getComponent().getClassName());
		// The raw scanned string is handed on unchanged under ScanStr, and the card resolves the
		// station from it.
		assertEquals(code, card.getStringExtra("ScanStr"));
		StationCardActivity opened = start(StationCardActivity.class, card);
		TextView name = (TextView) opened.findViewById(R.id.rock_card_name);
		assertTrue(passTime(3000, () -> "客厅".equals(name.getText().toString())));
	}
}
