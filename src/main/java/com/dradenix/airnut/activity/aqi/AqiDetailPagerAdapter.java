/*
 * Creates one AqiDetailFragment per city position. The CityInfo goes into the fragment's arguments
 * under "city_info", the key AqiDetailFragment.onCreate reads, so it is still available when the
 * fragment is re-created.
 */
package com.dradenix.airnut.activity.aqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradenix.airnut.activity.base.BasePagerAdapter;
import com.dradenix.airnut.citymanager.entity.CityInfo;

import java.util.List;

/**
 * aqi dateil activity adpter
 */

public class AqiDetailPagerAdapter extends BasePagerAdapter<CityInfo> {
    public AqiDetailPagerAdapter(FragmentManager fm, List<CityInfo> data) {
        super(fm, data);
    }

    @Override
    protected Fragment createFragment(int position) {
        AqiDetailFragment detailFragment = new AqiDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("city_info", data.get(position));
        detailFragment.setArguments(args);
        return detailFragment;
    }
}
