/*
 * Opens ReplaceNutActivity with a station id and a DeviceType generation in its intent. It checks
 * that confirming the reset starts the Wi-Fi configuration step with both values passed on
 * unchanged.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.plus.ConfigNutWifiClzActivity;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReplaceNutActivityTest extends DeviceTestCase {

	/** Started by its intent: confirming the reset goes to the Wi-Fi step for the same station. */
	@Test
	public void confirmedResetGoesToTheWifiStep() throws Exception {
		login(OWNER);
		// The generation is the integer value of DeviceType.AIRNUT_TWO, and the next screen is
		// expected to receive the same integer.
		Intent start = new Intent().putExtra("station-id", 5001L).putExtra("generation", DeviceType.AIRNUT_TWO.getValue());
		ReplaceNutActivity replace = start(ReplaceNutActivity.class, start);
		replace.findViewById(R.id.confirm_bt).performClick();
		Intent next = shadowOf(replace).getNextStartedActivity();
		assertEquals(ConfigNutWifiClzActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5001L, next.getLongExtra("station-id", 0));
		assertEquals(DeviceType.AIRNUT_TWO.getValue(), next.getIntExtra("generation", 0));
	}
}
