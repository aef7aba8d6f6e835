/*
 * Hosts a station home screen whose main fragment is found by the tag "station_home_fragment" and
 * driven by the "station-id" intent extra. The "station-name" extra becomes the title. The
 * activity stays registered with EventBus from onCreate to onDestroy. Through it, it finishes on a
 * FINISH_ACTIVITY change event, retitles on a name event for the same station, and asks the
 * fragment to refresh on an update event for the same station. The init* methods are overrides of
 * base-class hooks.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.UpdateStationHomeEvent;
import com.dradenix.airnut.eventbus.UpdateStationHomeNameEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class StationHomeActivity extends BaseFragmentActivity {

    private MainStationHomeFragment mMainFragment;

    private String mStationId;
    private String mStationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(StationHomeActivity.this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(StationHomeActivity.this);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        if (intent != null) {
            mStationId = intent.getStringExtra("station-id");
            if(!TextUtils.isEmpty(mStationId)) {
                // The fragment is looked up by tag, so it is only found if the layout holding it
                // has already been set; initData is where that layout is set.
                mMainFragment = getMainFragment();
                mMainFragment.othersSetMainView(mStationId);
            }
            // The name is read even without an id. initAfterPermission uses it for the title.
            mStationName = intent.getStringExtra("station-name");
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.station_home_activity);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initAfterPermission() {
        if (!TextUtils.isEmpty(mStationName)) {
            setActionBarTitle(mStationName);
        }
    }

    @Override
    protected void initTitleBar() {
        findCommonViews();
    }

    /**
     * Empty or null names are ignored, so the current title stays as it was.
     */
    public void setActionBarTitle(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            titleTextView.setText(sn);
        }
    }

    private MainStationHomeFragment getMainFragment() {
        return (MainStationHomeFragment) getSupportFragmentManager().findFragmentByTag("station_home_fragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeEvent changeEvent) {
        if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(changeEvent.getMessage())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateStationHomeNameEvent updateStationNameEvent) {
        // The null check covers screens opened without an id; events for any other station are
        // ignored.
        if(mStationId != null && mStationId.equals(updateStationNameEvent.stationId)) {
            titleTextView.setText(updateStationNameEvent.stationName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateStationHomeEvent updateStationHomeEvent) {
        // mMainFragment is only assigned after a non-empty id was read, so the null check also
        // ensures mStationId is set before equals runs.
        if(mMainFragment != null && mStationId.equals(updateStationHomeEvent.stationId)) {
            mMainFragment.updateMainView(updateStationHomeEvent.stationId);
        }
    }

}
