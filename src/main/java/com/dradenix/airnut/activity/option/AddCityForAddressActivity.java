/*
 * Hosts AddCityForAddressFragment in a window whose soft keyboard starts hidden and resizes the
 * layout. initData inflates the layout, passes the change_address intent extra to the fragment and
 * adjusts keyboard handling on MIUI devices; onResume then sets the title bar text.
 */
package com.dradenix.airnut.activity.option;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.util.AndroidBug5497Workaround;
import com.dradenix.airnut.util.Util;

/**
 * Activity Description:
 * <p/>
 * 搜索城市的列表
 */
public class AddCityForAddressActivity extends BaseFragmentActivity {
	private AddCityForAddressFragment cityFragment;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.add_city_fragment_activity);
		// 适配不断输入键盘，就行遮盖
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		boolean isChangeAddress = getIntent().getBooleanExtra(
				"change_address", false);
		
		// The flag decides whether the fragment's default list starts with a current-location
		// entry; it is false when the extra is missing.
		cityFragment = new AddCityForAddressFragment(isChangeAddress);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_ac_fragment_container, cityFragment).commit();

		// keep the soft keyboard from covering the input on affected devices
		if (Util.isMiui() || UiUtil.isMiuiV6()) {
			// setSoftInputMode replaces the earlier flags, so in this branch the always-hidden
			// state set above no longer applies.
			if (!UiUtil.isMiuiV6()
					&& Build.VERSION.RELEASE.equals("4.4.4") && Util
							.isNetworkAvailable(this)) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			} else {
				AndroidBug5497Workaround.assistActivity(this);
			}
		}
	}
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initAfterPermission() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// titleText is assigned in initData, which must have run before the first onResume.
		titleText.setText("\u9009\u62e9\u57ce\u5e02");
	}
}
