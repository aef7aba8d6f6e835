/*
 * Pager adapter for rank pages built in advance. createFragment returns the list entry at that
 * position cast to Fragment, so each entry must be a Fragment as well as a nested-scroll child.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradenix.airnut.activity.base.BasePagerAdapter;
import com.dradenix.airnut.view.MJNestScrollView;

import java.util.List;

public class AqiRankPagerAdapter extends BasePagerAdapter<MJNestScrollView.INestScrollViewChild> {

    public AqiRankPagerAdapter(FragmentManager fm, List<MJNestScrollView.INestScrollViewChild> list) {
        super(fm, list);
    }

    @Override
    protected Fragment createFragment(int position) {
        return (Fragment)data.get(position);
    }

}
