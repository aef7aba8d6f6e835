/*
 * Serves ViewPager pages from a caller-built fragment list that BasePagerAdapter keeps as data;
 * createFragment only indexes into it.
 */
package com.dradenix.airnut.activity.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradenix.airnut.activity.base.BasePagerAdapter;

import java.util.List;

/**
 * Pages of one user's station cards. Each page is the fragment at that position of the list the
 * activity fills; the list is held, not copied, so a reload that refills it and notifies the
 * adapter replaces every page.
 */
public class StationCardMajorPagerAdapter extends BasePagerAdapter<Fragment> {

	public StationCardMajorPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager, fragments);
	}

	@Override
	protected Fragment createFragment(int position) {
		// The stored fragment instance is returned as is. A position past the list's end throws
		// IndexOutOfBoundsException from List.get.
		return data.get(position);
	}

	/**
	 * Every page is dropped on notifyDataSetChanged, because the list is cleared and refilled
	 * with new fragments.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
