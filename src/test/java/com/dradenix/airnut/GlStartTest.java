/*
 * Robolectric tests that the Application's startup leaves the city store and the city database
 * usable. A city added through CityManager is read back, and CitySqlite's search resolves a
 * province name to its child city and a pinyin prefix to its city.
 */
package com.dradenix.airnut;

import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.database.CitySqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlStartTest {

	/** After the Application has run, the stores it sets up work: a city added is read back. */
	@Test
	public void startSetsUpTheStores() {
		CityInfo city = new CityInfo();
		city.mCityId = 2;
		city.mCityName = "Shanghai";
		CityManager.getInstance().addCity(city);

		List<CityInfo> cities = CityManager.getInstance().getCityList();
		// Exactly one entry means the list starts empty in each test, so the store holds no cities
		// of its own at start.
		assertEquals(1, cities.size());
		assertEquals("Shanghai", cities.get(0).mCityName);
		// Without privacy consent the SDK start is skipped and the preference stays unset.
		assertFalse(AirnutSharedPreferences.getInstance().getBoolean(AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, false));
	}

	/** A province name finds its cities through the parent id; a latin prefix matches pinyin. */
	@Test
	public void citySearchFindsChildrenOfAProvinceAndPinyinPrefixes() {
		CitySqlite sqlite = new CitySqlite(Gl.getAppContext());
		List<String> names = new ArrayList<String>();
		// The query is a province, and the single result is a city under it, so the match goes
		// through the parent id rather than the name.
		for (ICityInfo info : sqlite.searchCities("广东")) {
			names.add(info.getCityName());
		}
		assertEquals(1, names.size());
		assertEquals("Guangzhou", names.get(0));

		List<ICityInfo> byPinyin = sqlite.searchCities("chengd");
		assertEquals(1, byPinyin.size());
		assertEquals("Chengdu", byPinyin.get(0).getCityName());
		// A leading space gives no match, so the query is compared without trimming.
		assertTrue(sqlite.searchCities(" beijing").isEmpty());
		// Closes the database the helper opened.
		sqlite.close();
	}
}
