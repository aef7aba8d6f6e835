/*
 * Drives the purifier settings screen with a purifier that was paired through the real add screens
 * against the stub server. pairedPurifier logs in, sets an address, enters a Wi-Fi password, names
 * the device and returns its MAC; settings opens the screen for that MAC. The tests then check the
 * filter-life display, renaming with a place through the name screen, the web pages and deletion.
 * Each test depends on pairedPurifier running first, since the device, station and server record
 * only exist after it.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.plus.ConfigNutWifiPwdActivity;
import com.dradenix.airnut.activity.plus.NameForNutActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.data.NutCtrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetUpAirVerActivityTest extends DeviceTestCase {

	/** The user's purifier, paired and named "客厅净化器" through the add screens; returns its MAC. */
	private String pairedPurifier() throws Exception {
		login(OWNER);
		joinWifi("Home");
		NutAddress address = new NutAddress();
		// The province is left empty while city, district and street are filled, so the address is
		// saved with one level blank.
		address.province = "";
		address.city = "北京";
		address.district = "东城区";
		address.street = "东四北大街";
		address.streetNumber = "107号";
		Gl.setConfigAddress(address);
		// Both extras are read by the Wi-Fi screen: the generation selects the air-cleaner path
		// and city_id 1 is the city passed on.
		Intent start = new Intent().putExtra("generation", DeviceType.AIR_CLEANER.getValue()).putExtra("city_id", 1);
		ConfigNutWifiPwdActivity wifi = start(ConfigNutWifiPwdActivity.class, start);
		((EditText) wifi.findViewById(R.id.pwd_input_text)).setText("secret88");
		wifi.findViewById(R.id.config_button).performClick();
		// Configuration finishes asynchronously, so the test lets up to 5000 ms pass until the
		// Wi-Fi screen starts its next activity.
		assertTrue(passTime(5000, () -> shadowOf(wifi).peekNextStartedActivity() != null));
		// get, unlike the earlier peek, removes the intent from the shadow's record.
		Intent toName = shadowOf(wifi).getNextStartedActivity();
		NameForNutActivity naming = start(NameForNutActivity.class, toName);
		((EditText) naming.findViewById(R.id.et_name)).setText("客厅净化器");
		naming.findViewById(R.id.btn_finish).performClick();
		assertTrue(passTime(3000, () -> shadowOf(naming).peekNextStartedActivity() != null));
		// Consumes the naming screen's follow-on intent so it is not left on the record.
		shadowOf(naming).getNextStartedActivity();
		// The MAC is read from the intent the Wi-Fi screen built for the naming screen, not from
		// the device list.
		return toName.getStringExtra("DEVICE_MAC");
	}

	private SetUpAirVerActivity settings(String mac) {
		return start(SetUpAirVerActivity.class, new Intent().putExtra("parms_mac", mac));
	}

	/**
	 * The settings show the purifier's name and its filter's remaining life; a new name and place
	 * are chosen on the name screen (a place added there) and saved to the account.
	 */
	@Test
	public void filterLifeShownNameAndPlaceSaved() throws Exception {
		String mac = pairedPurifier();
		AirPurifier_Mx purifier = (AirPurifier_Mx) OznerDeviceManager.getInstance().getDevice(mac);
		// Setting workTime to a quarter of maxTime leaves three quarters of the filter: 1 - 1/4 =
		// 0.75, shown as "75%".
		purifier.getDeviceStatus().getFilterStatus().workTime = purifier.getDeviceStatus().getFilterStatus().maxTime / 4;
		SetUpAirVerActivity settings = settings(mac);
		assertEquals("客厅净化器", ((TextView) settings.findViewById(R.id.device_name)).getText().toString());
		assertEquals("75%", ((TextView) settings.findViewById(R.id.service_life)).getText().toString());

		settings.findViewById(R.id.set_name_pos).performClick();
		// The name screen is started for a result, so its answer reaches the settings screen only
		// through receiveResult below.
		ShadowActivity.IntentForResult toName = shadowOf(settings).getNextStartedActivityForResult();
		SetDeviceNameActivity name = start(SetDeviceNameActivity.class, toName.intent);
		EditText nameEdit = (EditText) name.findViewById(R.id.device_name_edit);
		assertEquals("客厅净化器", nameEdit.getText().toString());
		nameEdit.setText("");
		// Menu.NONE is item id 0. Clicking it with an empty name must not finish the screen.
		shadowOf(name).clickMenuItem(Menu.NONE);
		assertEquals(false, name.isFinishing());
		nameEdit.setText("小净");
		name.findViewById(R.id.add_position).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(add).getView()).setText("阳台");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run the work the dialog's button posted before the list is read.
		idleFor(100);
		ListView places = (ListView) name.findViewById(R.id.position_list);
		// The newly added place becomes the checked row of the list.
		assertEquals("阳台", places.getAdapter().getItem(places.getCheckedItemPosition()));
		shadowOf(name).clickMenuItem(Menu.NONE);
		assertTrue(name.isFinishing());
		// Each activity is started on its own here, so the name screen's result code and intent
		// are delivered to the settings screen by hand.
		shadowOf(settings).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		// The settings title joins name and place as name(place). The server and device, checked
		// below, get the bare name only.
		assertEquals("小净(阳台)", ((TextView) settings.findViewById(R.id.device_name)).getText().toString());

		shadowOf(settings).clickMenuItem(Menu.NONE);
		assertTrue(passTime(3000, settings::isFinishing));
		assertEquals("小净", StubServer.store().cleanerName(mac));
		assertEquals("小净", OznerDeviceManager.getInstance().getDevice(mac).getName());
	}

	/** The about and FAQ pages open in the web screen. */
	@Test
	public void aboutAndFaqPagesOpen() throws Exception {
		String mac = pairedPurifier();
		SetUpAirVerActivity settings = settings(mac);
		settings.findViewById(R.id.about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		WebActivity page = start(WebActivity.class, about);
		assertEquals("file:///android_asset/hz_l.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		settings.findViewById(R.id.air_faq).performClick();
		Intent faq = shadowOf(settings).getNextStartedActivity();
		assertEquals("file:///android_asset/air_faq.html", faq.getStringExtra("parms_url"));
	}

	/** Deleting, once confirmed, unbinds the purifier from the account and forgets it on the phone. */
	@Test
	public void deletedPurifierIsUnboundAndForgotten() throws Exception {
		String mac = pairedPurifier();
		SetUpAirVerActivity settings = settings(mac);
		// The station id is read before deleting, because the lookup at the end must show the
		// station is gone.
		long node = settings.station.id;
		settings.findViewById(R.id.delete).performClick();
		// The delete button only opens a confirmation; nothing is removed until its positive
		// button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(passTime(3000, settings::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertNull(StubServer.store().cleanerName(mac));
		assertNull(OznerDeviceManager.getInstance().getDevice(mac));
		assertNull(NutCtrl.getInstance().getStationById(node));
	}
}
