/*
 * Checks that ConfigNodeActivity shows the nodecount extra, and that picking the CO2 option and
 * then confirming starts ConfigNutWifiPwdActivity with AIRNUT_TWO_NODE_CO2 and the same
 * station-id.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigNodeActivityTest extends DeviceTestCase {

	/** Started by its intent: the found nodes are counted, and the CO2 node goes on to the Wi-Fi step of its station. */
	@Test
	public void pickedNodeGoesToTheWifiStep() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("nodecount", 2).putExtra("station-id", 5001L);
		ConfigNodeActivity node = start(ConfigNodeActivity.class, start);
		// The count is checked only by whether the text contains "2", so the wording around the
		// number may change without breaking this check.
		assertTrue(((TextView) node.findViewById(R.id.node_count_text)).getText().toString().contains("2"));
		node.findViewById(R.id.co2_option_button).performClick();
		// The option is picked first, and confirm_button then starts the next step with that
		// choice.
		node.findViewById(R.id.confirm_button).performClick();
		Intent next = shadowOf(node).getNextStartedActivity();
		assertEquals(ConfigNutWifiPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_TWO_NODE_CO2.getValue(), next.getIntExtra("generation", 0));
		assertEquals(5001L, next.getLongExtra("station-id", 0));
	}
}
