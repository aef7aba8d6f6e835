package com.dradenix.airnut.activity.plus;

import android.content.Intent;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AirnutAddActivityTest extends DeviceTestCase {

	/** Picking a device type opens the location step for that type. */
	@Test
	public void pickingTheTwoOpensItsLocationStep() throws Exception {
		login(OWNER);
		AirnutAddActivity add = Robolectric.buildActivity(AirnutAddActivity.class).setup().get();
		add.findViewById(R.id.add_two).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(ConfigNutLocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_TWO.getValue(), next.getIntExtra("generation", 0));
	}
}
