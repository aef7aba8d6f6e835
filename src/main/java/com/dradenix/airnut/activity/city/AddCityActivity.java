/*
 * Hosts the add-city screen. initData sets the layout, initViews puts a new AddCityFragment into
 * its content frame, and the back key is passed to that fragment's handleBack instead of closing
 * the activity directly.
 */
package com.dradenix.airnut.activity.city;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;

public class AddCityActivity extends BaseFragmentActivity {
    private AddCityFragment cityFragment;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_add_city);
    }

    @Override
    protected void initViews() {
        cityFragment = new AddCityFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cityFragment).commit();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    public void onBackPressed() {
        cityFragment.handleBack();
    }
}
