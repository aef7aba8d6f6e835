/*
 * Handles a tap on a row of the city list in AddCityForAddressFragment. The row's position picks
 * an ICityInfo from the fragment's cities list. That city is stored in Gl as a city-level
 * NutAddress and a location string. It is then returned to the caller as result code 40, and the
 * fragment finishes its activity.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.util.log.MojiLog;

class AddCityItemClickListener implements AdapterView.OnItemClickListener {

	final AddCityForAddressFragment fragment;

	AddCityItemClickListener(AddCityForAddressFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ICityInfo cityInfo = fragment.cities.get(position);
		String city = cityInfo.getCityName();
		int cityId = cityInfo.getCityId();
		String province = cityInfo.getProvinceName();
		// A null province becomes an empty string, so the address, the extras and the joined
		// location never carry null.
		if(province == null)	{
			province = "";
		}

		NutAddress address = new NutAddress();
		address.province = province;
		address.city = city;
		address.district = "";
		address.street = "";
		address.streetNumber = "";
		Gl.setConfigAddress(address);

		MojiLog.debug("AddCityFragment", "cityName = " + city);
		Intent data = new Intent();
		data.putExtra("cityName", city);
		data.putExtra("cityId", cityId);
		data.putExtra("cityProvince", province);
		// The location is province and city joined with no separator, so a null province gives
		// just the city name.
		Gl.setConfigLocation(province + city);
		// The result is set before finishActivity so that the calling activity receives these
		// extras.
		fragment.getActivity().setResult(40, data);
		fragment.finishActivity();
	}
}
