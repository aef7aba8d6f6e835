/*
 * Checks which screen AirnutAddActivity opens for each pick and the generation extra it passes on.
 * Without extras it offers device types. With a config_device_type of AIRNUT_TWO_NODE it offers
 * node kinds instead and forwards the station-id. It also checks that the screen closes on a
 * FINISH_AIRNUT_ADD ChangeEvent posted on the default EventBus, and that the shop icon opens
 * JDMallActivity on a fixed page.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AirnutAddActivityTest extends DeviceTestCase {

	/** Picking a device type opens the location step for that type; the fun device first picks its kind. */
	@Test
	public void pickedTypeOpensItsSetup() throws Exception {
		login(OWNER);
		AirnutAddActivity add = start(AirnutAddActivity.class);
		add.findViewById(R.id.add_two).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(ConfigNutLocationActivity.class.getName(), next.getComponent().getClassName());
		// The default used here is 0, so a missing generation extra fails this check unless the
		// type's value is itself 0.
		assertEquals(DeviceType.AIRNUT_TWO.getValue(), next.getIntExtra("generation", 0));

		// The fun device is not sent to the location step directly: it goes to ConfigFunActivity
		// with the parent AIRNUT_FUN, and the kind is chosen there.
		add.findViewById(R.id.add_fun_pm25).performClick();
		next = shadowOf(add).getNextStartedActivity();
		assertEquals(ConfigFunActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_FUN.getValue(), next.getIntExtra("generation", 0));
	}

	/**
	 * Asked for a two-node device, the screen offers the node kinds; a node keeps the parent
	 * station. The add flow's end closes the screen.
	 */
	@Test
	public void twoNodeKindsAddToTheParentStation() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("config_device_type", DeviceType.AIRNUT_TWO_NODE.getValue())
				.putExtra("station-id", 5001L);
		AirnutAddActivity add = start(AirnutAddActivity.class, start);
		// In node mode the node options must be visible and the two-nut hint must be gone.
		assertEquals(View.VISIBLE, add.findViewById(R.id.two_node_option_layout).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.hint_two_nut_layout).getVisibility());
		add.findViewById(R.id.two_node_ch2o).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(DeviceType.AIRNUT_TWO_NODE_CH2O.getValue(), next.getIntExtra("generation", 0));
		// The parent station-id 5001 passes through unchanged to the next step.
		assertEquals(5001L, next.getLongExtra("station-id", 0));

		// Posting this event alone must finish the screen, so the screen has to stay registered on
		// the default EventBus while it runs.
		EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_AIRNUT_ADD));
		assertTrue(add.isFinishing());
	}

	/** The shop icon opens the shop page. */
	@Test
	public void shopIconOpensTheShop() throws Exception {
		login(OWNER);
		AirnutAddActivity add = start(AirnutAddActivity.class);
		add.findViewById(R.id.opend_jdmall_icon).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(JDMallActivity.class.getName(), next.getComponent().getClassName());
		JDMallActivity shop = start(JDMallActivity.class, next);
		// The page is checked through the shadow's last loaded URL, because no page is actually
		// fetched.
		WebView page = (WebView) shop.findViewById(R.id.wv_jd);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=530740569887", shadowOf(page).getLastLoadedUrl());
	}
}
