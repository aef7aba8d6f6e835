/*
 * Handles a tap on a row of the interval list by submitting that option's value and position
 * through CheckTimeSettingSecondActivity. For stations that NutUtils reports as sport devices, it
 * also sends the interval over Bluetooth via BleController. Without a network it only shows a
 * toast, so neither the server nor the device is updated.
 */
package com.dradenix.airnut.activity.option;

import android.view.View;
import android.widget.AdapterView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.util.Util;

class CheckTimeItemClickListener implements AdapterView.OnItemClickListener {
	
	final CheckTimeSettingSecondActivity activity;
	
	CheckTimeItemClickListener(CheckTimeSettingSecondActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (Util.isNetworkAvailable(activity)) {
			CheckTimeSettingSecondActivity.callSubmitCheckTimeInterval(activity, activity.optionValues[position],position);
			if(NutUtils.isSportDevice(activity.stationId)){
				// The option value must be an integer string here, or parseInt throws
				// NumberFormatException.
				BleController.getInstance().sendSettingInterval(Integer.parseInt(activity.optionValues[position]));
			}
		}else{
			activity.showToastRes(R.string.empty_netword_text);
		}
	}
}
