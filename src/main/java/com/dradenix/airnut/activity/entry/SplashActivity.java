/*
 * Entry screen with no layout of its own. initData records whether the app was opened from a
 * notification and tracks which push was clicked. initAfterPermission adds a default city when the
 * city list is empty, then opens the AQI screen and finishes. When the tutorial version is not 1,
 * it stacks the tutorial on top of the AQI screen.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import android.content.Intent;

import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.TutorialActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;

public class SplashActivity extends BaseFragmentActivity {

	/**
	 * Forwarded to AqiMainActivity in initAfterPermission; it stays false when initData finds no
	 * intent.
	 */
	boolean fromNotification = false;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			fromNotification = intent.getBooleanExtra("isFromNotification", false);
			boolean isTodayAQI = intent.getBooleanExtra("isTodayAQI", false);
			if (fromNotification) {
				if (isTodayAQI) {
					EventManager.getInstance().track(EVENT_TAG.PUSH_TODAY_CLICK_TEST);
				} else {
					EventManager.getInstance().track(EVENT_TAG.PUSH_TOMORROW_CLICK_TEST);
				}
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
		if (CityManager.getInstance().getCityList().size() == 0) {
			CityInfo cityInfo = new CityInfo();
			// Adds one city with id -99 and the default name, so the list is no longer empty.
			cityInfo.mCityId = -99;
			cityInfo.mCityName = getResources().getString(R.string.default_city_name);
			CityManager.getInstance().updateCity(cityInfo);
		}
		Intent intentAQI = new Intent(this, AqiMainActivity.class);
		intentAQI.putExtra("isFromNotification", fromNotification);
		if (AirnutSharedPreferences.getInstance().getInt(AirnutSharedPreferences.KEY.TUTORIAL_VERSION) != 1) {
			Intent intentTutorial = new Intent(this, TutorialActivity.class);
			// startActivities puts the last intent on top, so closing the tutorial returns to the
			// AQI screen.
			startActivities(new Intent[]{intentAQI, intentTutorial});
		} else {
			startActivity(intentAQI);
		}
		finish();
	}

	@Override
	public void finish() {
		try {
            // A flush failure is printed and ignored, so the activity still closes.
            EventManager.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
		super.finish();
	}
}
