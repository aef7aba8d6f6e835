/*
 * Tests the station settings screen of station 5001 for its owner, and the address screen reached
 * from it. manage() signs in, starts the screen with the long "station-id" extra and allows up to
 * 3 s for stationSetting to load. Each test then clicks rows, toggles or the edit hint. It checks
 * the resulting toast, shown text or started intent, or the value the stub server stored.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageActivityTest extends DeviceTestCase {

	private ManageActivity manage(long stationId) throws Exception {
		login(OWNER);
		ManageActivity manage = start(ManageActivity.class, new Intent().putExtra("station-id", stationId));
		// passTime reports whether the condition became true within 3000 ms, and the result is
		// asserted.
		assertTrue(passTime(3000, () -> manage.stationSetting != null));
		return manage;
	}

	/**
	 * The settings show the station's name, address, MAC and firmware; the name is edited in place
	 * and saved through the hint. An empty name is refused.
	 */
	@Test
	public void settingsShownAndNameSaved() throws Exception {
		ManageActivity manage = manage(5001);
		EditText name = (EditText) manage.findViewById(R.id.nut_name_edit);
		assertEquals("客厅", name.getText().toString());
		assertEquals("C8:93:46:00:50:01", ((TextView) manage.findViewById(R.id.mac_text)).getText().toString());
		assertEquals("1.0.8", ((TextView) manage.findViewById(R.id.mcu_version_text)).getText().toString());
		assertEquals("北京东城区东四北大街107号", ((TextView) manage.findViewById(R.id.location_text)).getText().toString());
		// The detailed address starts switched on.
		assertTrue(((ToggleButton) manage.findViewById(R.id.detail_position_tbtn)).isChecked());

		// Clicking the name turns the hint into a save prompt.
		name.performClick();
		TextView hint = (TextView) manage.findViewById(R.id.edit_hint);
		assertEquals(manage.getString(R.string.station_name_save), hint.getText().toString());
		// A name of only a space is refused with a toast, whose text is looked up by its numeric
		// resource id.
		name.setText(" ");
		hint.performClick();
		assertEquals(manage.getString(2131362400), ShadowToast.getTextOfLatestToast());
		// The trailing space is trimmed, so "大客厅 " is stored as "大客厅".
		name.setText("大客厅 ");
		hint.performClick();
		assertTrue(passTime(3000, () -> manage.getString(R.string.station_save_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("大客厅", StubServer.store().stationName(5001));
	}

	/** Switching the detailed address off shows and keeps the short one. */
	@Test
	public void detailedAddressSwitchedOff() throws Exception {
		ManageActivity manage = manage(5001);
		manage.findViewById(R.id.detail_position_tbtn).performClick();
		// The toggle flips at once, and the test then waits until the save request is no longer
		// pending.
		assertFalse(((ToggleButton) manage.findViewById(R.id.detail_position_tbtn)).isChecked());
		assertTrue(passTime(3000, () -> !manage.requestPending));
		// Only the city and district part remains shown once the detailed address is off.
		assertEquals("北京东城区", ((TextView) manage.findViewById(R.id.location_text)).getText().toString());
		// The server keeps the option as the string "false".
		assertEquals("false", StubServer.store().stationOptions(5001).get("detailedLocation"));
	}

	/**
	 * The rows open the station's address, volume and detect mode screens, and replacing the
	 * device starts the add flow for this station; a new address comes back to the row.
	 */
	@Test
	public void rowsOpenTheStationsScreens() throws Exception {
		ManageActivity manage = manage(5001);
		manage.findViewById(R.id.location_row).performClick();
		// The address screen is started for a result, with the station id passed as a long
		// (5001L).
		ShadowActivity.IntentForResult address = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(AddressManageActivity.class.getName(), address.intent.getComponent().getClassName());
		assertEquals(5001L, address.intent.getLongExtra("station-id", 0));
		// The same start is also queued among plain started activities; popping it here keeps the
		// next read for the volume screen.
		shadowOf(manage).getNextStartedActivity();
		// Result code 20 carries a city and a street, which the row shows joined with no
		// separator.
		shadowOf(manage).receiveResult(address.intent, 20, new Intent()
				.putExtra("SettingChangeAddressCity", "北京东城区").putExtra("SettingChangeAddressStreetNum", "交道口南大街20号"));
		assertEquals("北京东城区交道口南大街20号", ((TextView) manage.findViewById(R.id.location_text)).getText().toString());

		manage.findViewById(R.id.volume_setting_row).performClick();
		Intent volume = shadowOf(manage).getNextStartedActivity();
		assertEquals(VolumeSettingActivity.class.getName(), volume.getComponent().getClassName());
		assertEquals(5001L, volume.getLongExtra("station-id", 0));
		manage.findViewById(R.id.detect_mode_row).performClick();
		assertEquals(SelectDetectModeActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		manage.findViewById(R.id.replace_nut_row).performClick();
		Intent replace = shadowOf(manage).getNextStartedActivity();
		assertEquals(AirnutAddActivity.class.getName(), replace.getComponent().getClassName());
		// The replace flow is marked by config_from, generation 5 and this station's id.
		assertEquals("config_replace_nut_wifi", replace.getStringExtra("config_from"));
		assertEquals(5, replace.getIntExtra("generation", 0));
		assertEquals(5001L, replace.getLongExtra("station-id", 0));
	}

	/** On the address screen, a locate that finds nothing is not sent when done is tapped. */
	@Test
	public void failedLocateIsNotSent() throws Exception {
		login(OWNER);
		// The address screen is opened directly, without the settings screen.
		AddressManageActivity address = start(AddressManageActivity.class, new Intent().putExtra("station-id", 5001L));
		address.findViewById(R.id.locate_row).performClick();
		TextView shown = (TextView) address.findViewById(R.id.current_address_value);
		// The locate in this environment finds no city, and the not-found text must appear within
		// 3 s.
		assertTrue(passTime(3000, () -> address.getString(R.string.city_could_not_found).equals(shown.getText().toString())));
		// Tapping done with nothing located shows the failure toast at once.
		address.findViewById(R.id.right_btn).performClick();
		assertEquals(address.getString(R.string.network_error_setting_failure), ShadowToast.getTextOfLatestToast());
	}
}
