/*
 * Receives a fix from the AMap location SDK and copies its address parts into
 * AddressManageActivity's static fields. On success it saves those parts, the coordinates and a
 * joined address string through Gl, then shows that string in the activity's address view. A
 * nonzero error code or an empty address shows a city-not-found toast and text instead, and
 * nothing is saved to Gl. A null fix is ignored and leaves the locating dialog open.
 */
package com.dradenix.airnut.activity.option;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.location.AMapLocationResultListener;

class AddressLocationListener implements AMapLocationResultListener{

	final AddressManageActivity activity;
	
	AddressLocationListener(AddressManageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLocationResult(AMapLocation location) {
		if (location != null) {
			if (location.getErrorCode() == 0) {
				// The statics are overwritten before the empty-address check, so even a fix
				// without an address replaces what AddressModifyCallback will later read from
				// them.
				AddressManageActivity.locationName = location.getAddress();
				AddressManageActivity.latitude = location.getLatitude();
				AddressManageActivity.longitude = location.getLongitude();
				AddressManageActivity.province = location.getProvince();
				AddressManageActivity.city = location.getCity();
				AddressManageActivity.district = location.getDistrict();
				// The street name is kept in the field named town and the street number in the
				// field named street, and the joins below follow this mapping.
				AddressManageActivity.town = location.getStreet();
				AddressManageActivity.street = location.getStreetNum();
				if(TextUtils.isEmpty(AddressManageActivity.locationName)){
					activity.showToastRes(R.string.city_could_not_found);
					activity.addressView.setText(activity.getResources().getString(R.string.city_could_not_found));
					activity.dismissLocatingDialog();
					return;
				}
				activity.dismissLocatingDialog();
				NutAddress address = new NutAddress();
				// Equal province and city are collapsed so the joined text does not repeat the
				// name: province "A", city "A", district "B" gives "AB" rather than "AAB".
				if(AddressManageActivity.province.equals(AddressManageActivity.city)){
					AddressManageActivity.province = "";
				}
				address.province = AddressManageActivity.province;
				address.city = AddressManageActivity.city;
				address.district = AddressManageActivity.district;
				address.street =  AddressManageActivity.town;
				address.streetNumber =  AddressManageActivity.street;
				Gl.setConfigAddress(address);
				// Concatenating with "" stores each coordinate in Double.toString form.
				Gl.setConfigLongitude(AddressManageActivity.longitude + "");
				Gl.setConfigLatitude(AddressManageActivity.latitude + "");
				// The SDK's formatted address is replaced by a plain join of the parts with no
				// separators, and this string is what gets saved and shown.
				AddressManageActivity.locationName = AddressManageActivity.province + AddressManageActivity.city + AddressManageActivity.district + AddressManageActivity.town + AddressManageActivity.street;

				//设置地址信息
				Gl.setConfigLocation(AddressManageActivity.locationName);
				activity.addressView.setText(AddressManageActivity.locationName);
			}else{
				//无法获取地址信息
				activity.showToastRes(R.string.city_could_not_found);
				activity.addressView.setText(activity.getResources().getString(R.string.city_could_not_found));
				activity.dismissLocatingDialog();
			}
		}
		
	}

}
