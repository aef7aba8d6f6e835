/*
 * Dialog button handler that opens the system Wi-Fi settings screen through the activity and then
 * dismisses the dialog, whichever button was pressed.
 */
package com.dradenix.airnut.activity.option;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	
	final AddressManageActivity activity;
	
	WifiSettingsClickListener(AddressManageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		dialog.dismiss();
	}
}
