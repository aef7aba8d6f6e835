/*
 * Checks ConfigFunActivity: confirming before a kind is picked only shows a toast and starts
 * nothing, while picking the CH2O kind starts ConfigNutLocationActivity with generation
 * AIRNUT_FUN_CH2O.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConfigFunActivityTest extends DeviceTestCase {

	/** Confirming without a kind only asks for one; the CH2O kind opens the location step. */
	@Test
	public void pickedKindOpensTheLocationStep() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_FUN.getValue());
		ConfigFunActivity fun = start(ConfigFunActivity.class, start);
		fun.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选择子机类型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fun).getNextStartedActivity());

		// Tapping ch2o_button starts the next step by itself, with no second tap on
		// confirm_button.
		fun.findViewById(R.id.ch2o_button).performClick();
		Intent next = shadowOf(fun).getNextStartedActivity();
		assertEquals(ConfigNutLocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_FUN_CH2O.getValue(), next.getIntExtra("generation", 0));
	}
}
