/*
 * Tests the AQI detail screen opened from the home's AQI number. It waits for the first city's
 * page to show its daily and hourly charts. It checks that the second city's page loads only once
 * it is paged to, and that sharing uses the page on screen. texts and widest walk a view tree to
 * read the chart's labels and its widest descendant.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.util.UiUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AqiDetailActivityTest extends AqiTestCase {

	/**
	 * The AQI number opens the detail pages: each city's page loads its day-by-day and
	 * hour-by-hour forecast when it is shown, and the page on screen is shared as a picture.
	 */
	@Test
	public void detailPagesLoadEachCityAndShareTheOneShown() throws Exception {
		AqiMainActivity home = openHome();
		home.adapter.getFragment(0).getView().findViewById(R.id.aqi_number).performClick();
		Intent intent = nextStarted();
		assertEquals(AqiDetailActivity.class.getName(), intent.getComponent().getClassName());
		AqiDetailActivity detail = open(AqiDetailActivity.class, intent);

		// Fragment 0 is the located city, Beijing.
		AqiDetailFragment beijing = (AqiDetailFragment) detail.pagerAdapter.getFragments().get(0);
		waitFor(() -> beijing.detailLayout.getVisibility() == View.VISIBLE);
		assertEquals("北京", detail.cityNameView.getText().toString());
		assertTrue(beijing.levelView.getText().toString().startsWith("全市平均"));
		View chart = beijing.getView().findViewById(R.id.chart_view);
		// yesterday and the next seven days, one column each, then the 24 hours
		List<String> days = texts(chart);
		assertEquals(8, days.size());
		// Index 1 is today's column, after yesterday, so it carries the home's current condition
		// text.
		assertTrue(days.get(1).contains(home.adapter.getFragment(0).aqiInfo.condition.condition_desc));
		// The hourly part is the widest descendant and spans over three screen widths.
		assertTrue(widest(chart) > 3 * UiUtil.getScreenWidth());

		AqiDetailFragment shanghai = (AqiDetailFragment) detail.pagerAdapter.getFragments().get(1);
		// The second page stays hidden until it is shown; its data is not loaded in advance.
		assertEquals(View.GONE, shanghai.detailLayout.getVisibility());
		((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
		waitFor(() -> shanghai.detailLayout.getVisibility() == View.VISIBLE);
		assertEquals("上海", detail.cityNameView.getText().toString());

		sharedImage().delete();
		detail.findViewById(R.id.share_button).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// Sharing carries the id of the page on screen, here Shanghai's 2, not the located city.
		assertEquals(2, share.getIntExtra("city_id", 0));
		assertTrue(sharedImage().length() > 0);
	}

	/**
	 * Collects TextView texts depth first in child order. A TextView is a leaf here, and other
	 * views add nothing.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Returns the largest width of the view or any descendant, found recursively.
	 */
	private static int widest(View view) {
		int widest = view.getWidth();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				widest = Math.max(widest, widest(((ViewGroup) view).getChildAt(i)));
			}
		}
		return widest;
	}
}
