/*
 * Handles each AMap location fix for ConfigNutLocationActivity. It copies the result into the
 * activity's fields, stores the address and coordinates through Gl, and switches the screen
 * between a result view and a failure message. locationState records the outcome: 3 for a usable
 * address, 4 for error code 33, and 2 for any other error or an address missing parts. For the air
 * cleaner device type, the fix is also passed to requestServerLocation, and this handler does not
 * enable the next button for that type.
 */
package com.dradenix.airnut.activity.plus;

import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.util.log.MojiLog;

class LocationResultHandler implements AMapLocationResultListener {
    final ConfigNutLocationActivity activity;

    LocationResultHandler(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(AMapLocation location) {
        // A null fix is ignored entirely, leaving the screen and locationState unchanged.
        if (location != null) {
            if (activity.deviceGeneration == DeviceType.AIR_CLEANER.getValue()) {
                // The server request goes out before the error code is checked, so it is sent even
                // for a failed fix.
                activity.requestServerLocation(location);
            }
            StringBuilder sb = (new StringBuilder()).append("Amopadf:");
            int errorCode = location.getErrorCode();
            String errorInfo = location.getErrorInfo();
            MojiLog.debug("jdoe", sb.append(errorCode).append(":").append(errorInfo).toString());
            // The help link is hidden for any non-null result, whether it succeeded or not.
            if (activity.helpLink.getVisibility() == View.VISIBLE) {
                activity.helpLink.setVisibility(View.GONE);
            }
            if (location.getErrorCode() == 0) {
                // Each field takes the AMap value one slot along: locationDistrict holds the city,
                // locationStreet the district, locationCityName the street and locationAdCode the
                // street number. Everything below reads them in that order.
                activity.locationAddress = location.getAddress();
                activity.locationLatitude = location.getLatitude();
                activity.locationLongitude = location.getLongitude();
                activity.locationProvince = location.getProvince();
                activity.locationDistrict = location.getCity();
                activity.locationStreet = location.getDistrict();
                activity.locationCityName = location.getStreet();
                activity.locationAdCode = location.getStreetNum();
                // Both the full AMap address and the city must be non-empty; otherwise the fix
                // counts as a failure with state 2.
                if (!TextUtils.isEmpty(activity.locationAddress) && !TextUtils.isEmpty(activity.locationDistrict)) {
                    Gl.setConfigLongitude("" + activity.locationLongitude);
                    Gl.setConfigLatitude("" + activity.locationLatitude);
                    NutAddress address = new NutAddress();
                    // When the province equals the city, the province is blanked so the composed
                    // address does not repeat it. For example, province and city both "A" with
                    // district "B" give "AB..." rather than "AAB...".
                    if (activity.locationProvince.equals(activity.locationDistrict)) {
                        activity.locationProvince = "";
                    }
                    address.province = activity.locationProvince;
                    address.city = activity.locationDistrict;
                    address.district = activity.locationStreet;
                    address.street = activity.locationCityName;
                    address.streetNumber = activity.locationAdCode;
                    Gl.setConfigAddress(address);
                    activity.cityText.setText(activity.locationDistrict);
                    // The shown and stored address is rebuilt from five parts in the order
                    // province, city, district, street, street number, and it replaces the AMap
                    // address string.
                    activity.locationAddress = (new StringBuilder()).append(activity.locationProvince).append(activity.locationDistrict).append(activity.locationStreet).append(activity.locationCityName).append(activity.locationAdCode).toString();
                    Gl.setConfigLocation(activity.locationAddress);
                    activity.addressText.setText(activity.locationAddress);
                    activity.statusText.setVisibility(View.GONE);
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.locationState = 3;
                    // Only devices other than the air cleaner type get the next button enabled
                    // here.
                    if (activity.deviceGeneration != DeviceType.AIR_CLEANER.getValue()) {
                        activity.updateButtonState(activity.nextButton, true);
                    }
                } else {
                    activity.locationState = 2;
                    activity.statusIcon.setBackgroundResource(R.drawable.loaction_failed_icon);
                    activity.resultLayout.setVisibility(View.GONE);
                    activity.statusText.setVisibility(View.VISIBLE);
                    activity.statusText.setText(R.string.location_none_capture);
                    activity.updateButtonState(activity.nextButton, false);
                }
            } else {
                // Error code 33 shows its own message, sets state 4 and swaps the result layout
                // for the status text. Other codes set state 2 and leave the status text and
                // layout visibility as they were.
                if (location.getErrorCode() == 33) {
                    activity.locationState = 4;
                    activity.updateButtonState(activity.nextButton, false);
                    activity.cityText.setText("");
                    activity.statusText.setText(activity.getResources().getString(R.string.geolocation_error_berfore_failed));
                    activity.statusIcon.setBackgroundResource(R.drawable.loaction_failed_icon);
                    activity.resultLayout.setVisibility(View.GONE);
                    activity.statusText.setVisibility(View.VISIBLE);
                } else {
                    activity.locationState = 2;
                    activity.updateButtonState(activity.nextButton, false);
                    activity.cityText.setText("");
                    activity.statusIcon.setBackgroundResource(R.drawable.loaction_failed_icon);
                }
            }
        }
    }
}
