/*
 * Runs the city search for AddCityForAddressFragment when its search button is clicked. The
 * lowercased input chooses the list update: mode 3 for an empty key and mode 1 for a key of up to
 * 20 characters. A longer key changes nothing.
 */
package com.dradenix.airnut.activity.option;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.airnut.util.Util;

class AddCitySearchClickListener implements View.OnClickListener {

	final AddCityForAddressFragment fragment;

	AddCitySearchClickListener(AddCityForAddressFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		// The search runs only when Util.canClick() returns true.
		if (Util.canClick()) {
			String key = fragment.searchEdit.getEditableText().toString().toLowerCase();
			// A key holding an apostrophe or a percent sign is replaced whole by "?", so "a%b"
			// searches for "?".
			if (key.contains("'") || key.contains("%")) {
				key = "?";
			}
			if (TextUtils.isEmpty(key)) {
				fragment.updateCityList(key, 3);
			} else if (key.length() <= 20) {
				fragment.updateCityList(key, 1);
			}

		}
	}
}
