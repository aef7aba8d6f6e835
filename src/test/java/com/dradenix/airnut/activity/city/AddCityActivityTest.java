/*
 * Covers the city list: adding a hot city and a searched city from the home's drawer, the
 * one-to-five limit and duplicates, and deleting cities until none is left. Screens are opened
 * from the home with nextStarted, and the cities are checked through CityManager and the home's
 * title and pager. The grid helpers measure and lay out views by hand, because grid and list
 * children exist only after a layout pass.
 */
package com.dradenix.airnut.activity.city;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.aqi.AqiTestCase;
import com.dradenix.airnut.citymanager.db.CityManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Simplified Chinese resources, so the toast texts below match.
 */
@Config(qualifiers = "zh-rCN")
public class AddCityActivityTest extends AqiTestCase {

	/**
	 * The drawer's city button opens the hot cities of the city database; a hot city picked, and
	 * one found by its pinyin, are added to the list and become the home's page on screen.
	 */
	@Test
	public void aHotCityAndASearchedCityAreAddedAndShown() throws Exception {
		AqiMainActivity home = openHome();

		AddCityActivity add = openAddCity(home);
		GridView hot = add.findViewById(R.id.city_grid);
		// The hot list's order and duplicates are asserted as they come from the city database.
		assertEquals("[北京, 北京, 上海, 广州, 成都]", names(hot).toString());
		cell(hot, "广州").performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(add.isFinishing());
		// The added city becomes the page shown on the home.
		assertEquals("广州", title(home));
		// Index 2 follows the located city (0) and Shanghai (1).
		waitFor(() -> loaded(home, 2));

		add = openAddCity(home);
		// Lets the screen's delayed setup run before the search entry is used.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		add.findViewById(R.id.search_entry).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) add.findViewById(R.id.editText_search)).setText("chengdu");
		ListView results = add.findViewById(R.id.listView_search);
		assertEquals(View.VISIBLE, results.getVisibility());
		// Skips header rows to reach the first real result.
		View row = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
		assertEquals("成都, 四川", ((TextView) row.findViewById(R.id.result_title_txt)).getText().toString());
		row.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(add.isFinishing());

		// Located, Shanghai, Guangzhou and Chengdu.
		assertEquals(4, CityManager.getInstance().getCityList().size());
		assertEquals("成都", title(home));
		waitFor(() -> loaded(home, 3));
	}

	/**
	 * Leaving with no city asks for one; a city already in the list is not added again; a sixth
	 * city is refused.
	 */
	@Test
	public void theListNeedsOneCityAndTakesFiveAtMost() throws Exception {
		AddCityActivity add = open(AddCityActivity.class, null);
		add.onBackPressed();
		assertEquals("请至少添加一个城市", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Four cities already stored, one of them Shanghai.
		keepCity(-99, "北京");
		keepCity(1, "北京");
		keepCity(2, "上海");
		keepCity(3, "广州");
		add = open(AddCityActivity.class, null);
		cell(add.findViewById(R.id.city_grid), "上海").performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(add.isFinishing());
		// The duplicate is not added and the screen stays open.
		assertEquals(4, CityManager.getInstance().getCityList().size());

		// A fifth city fills the list, so Chengdu would be the sixth.
		keepCity(7, "深圳");
		add = open(AddCityActivity.class, null);
		cell(add.findViewById(R.id.city_grid), "成都").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("最多只能添加5个城市", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(5, CityManager.getInstance().getCityList().size());
	}

	/** Cities are deleted in the drawer; with the last one gone the user is sent to add one. */
	@Test
	public void deletingTheLastCityInTheDrawerOpensAddCity() throws Exception {
		// Starts with two cities, the located one and Shanghai.
		AqiMainActivity home = openHome();
		home.findViewById(R.id.aqi_main_menu_icon).performClick();
		ListView cities = home.findViewById(R.id.slide_menu_city_list);

		// The second row is Shanghai; one city remains and the pager drops to one page.
		cities.getChildAt(1).findViewById(R.id.city_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, CityManager.getInstance().getCityList().size());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.scan_main_pager)).getAdapter().getCount());
		// Removing a city while another remains opens no screen.
		assertEquals(null, nextStarted());

		// The list must be laid out again so its remaining row is a child that can be clicked.
		layOut(cities);
		cities.getChildAt(0).findViewById(R.id.city_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, CityManager.getInstance().getCityList().size());
		// With no city left, the home sends the user to the add-city screen.
		assertEquals(AddCityActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private AddCityActivity openAddCity(AqiMainActivity home) throws InterruptedException {
		// the drawer takes a tap only half a second after the last one (Util.canClick)
		Thread.sleep(500);
		home.findViewById(R.id.aqi_main_menu_icon).performClick();
		home.findViewById(R.id.city_manage_button).performClick();
		Intent intent = nextStarted();
		assertEquals(AddCityActivity.class.getName(), intent.getComponent().getClassName());
		return open(AddCityActivity.class, intent);
	}

	private static String title(AqiMainActivity home) {
		return ((TextView) home.findViewById(R.id.aqi_main_city_name)).getText().toString();
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each cell fresh from the adapter, so it also lists cells that are not laid
			// out.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.hotcity_text)).getText().toString());
		}
		return names;
	}

	/** The grid cell of the city, as the grid shows it. */
	private static View cell(GridView grid, String name) {
		// Without a layout the grid has no children to search.
		layOut(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView text = grid.getChildAt(i).findViewById(R.id.hotcity_text);
			if (name.equals(text.getText().toString())) {
				return grid.getChildAt(i).findViewById(R.id.hotcity_layout);
			}
		}
		// Lists the grid's names, so a failure shows what the grid did offer.
		throw new AssertionError(name + " not in " + names(grid));
	}

	private static void layOut(ViewGroup view) {
		// 720 px exact width and up to 1280 px of height stand in for a phone screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
