package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConfigNutLocationActivityTest extends DeviceTestCase {

	/** The phone is located, the address is kept for the station, and Next opens the Wi-Fi step. */
	@Test
	public void locatedPhoneGoesOnToTheWifiStep() throws Exception {
		login(OWNER);
		joinWifi("Home");
		placePhone(39.9312, 116.4352, "北京", "北京", "东城区", "东四北大街", "107号");
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue());
		ConfigNutLocationActivity screen = Robolectric.buildActivity(ConfigNutLocationActivity.class, start).setup().get();
		waitFor(() -> screen.locationState == 3);
		assertEquals("北京东城区东四北大街107号", ((TextView) screen.findViewById(R.id.location_address_text)).getText().toString());
		assertEquals("东城区", Gl.getConfigAddress().district);
		screen.findViewById(R.id.next_button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfigNutWifiPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_TWO.getValue(), next.getIntExtra("generation", 0));
	}
}
