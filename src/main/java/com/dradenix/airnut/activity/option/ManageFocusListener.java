/*
 * When the station name field gains focus, the hint switches to the save label in a dark color,
 * focus is kept on the name edit field, and the hint becomes clickable with ManageActivity as its
 * handler. Losing focus changes nothing here. RenameStationCallback restores the hint after a
 * successful save.
 */
package com.dradenix.airnut.activity.option;

import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;

class ManageFocusListener implements View.OnFocusChangeListener {
	
	final ManageActivity activity;
	
	ManageFocusListener(ManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.nameHintText.setText(ResUtil
					.getString(R.string.station_name_save));
			activity.nameHintText.setTextColor(ResUtil
					.getColor(R.color.common_mask_dark_color));
			activity.nameEdit.requestFocus();
			activity.nameHintText.setOnClickListener(activity);
		}
	}
}
