/*
 * One city search result. The ICityInfo getters expose only id, name and pname, while newId,
 * counname, the local names and the labels are read as public fields.
 */
package com.dradenix.airnut.data;

import com.dradenix.airnut.citymanager.entity.ICityInfo;

import java.io.Serializable;
import java.util.List;

public class CitySearchResultData implements ICityInfo, Serializable {

	public int id;
	public String name;
	public String pname;
	public int newId;
	public String counname;

	public String localName;
	public String localPname;
	public String localCounname;

	public List<CityLable> city_lable;

	@Override
	public String getCityName() {
		return name;
	}

	@Override
	public int getCityId() {
		return id;
	}

	@Override
	public String getProvinceName() {
		return pname;
	}

	public static class CityLable {

		public String name;
		public String color;

	}

}
