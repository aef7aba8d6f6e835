package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSlidingFragmentActivity;
import com.dradenix.airnut.activity.owner.OwnerHomeActivity;
import com.dradenix.airnut.activity.plus.AddNutStationActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.FinishMainSlidingActivityEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.eventbus.UpdateMainViewEvent;
import com.dradenix.airnut.net.OwnAndAttendAirnutsRequest;
import com.dradenix.airnut.net.data.StationDetail;
import com.dradenix.airnut.net.data.StationItem;
import com.dradenix.airnut.net.entity.OwnAndAttendAirnutsResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the left drawer, which lists owned and attended stations, and the main station fragment.
 * It keeps both lists and the current station id, and selects which station the main view shows.
 */
public class MainSlidingActivity extends BaseSlidingFragmentActivity {
    private SlidingMenu mLeftSlidingMenu;
    private LeftAirnutListFragment mLeftFragment;
    private TextView mTvAirnutName;
    public List<StationItem> mAttendAirnutArr = new ArrayList<StationItem>();
    public List<StationItem> mOwnAirnutArr = new ArrayList<StationItem>();
    private int mCurStationId = 0;
    private MainStationHomeFragment mMainFragment;
    private FragmentManager mFragmentManager;
    private long mBackPressedTime;

    /**
     * True until the first onStart, so the drawer and main view are filled from the cached lists
     * only once.
     */
    private boolean mIsHaveOnStart = true;
    /**
     * While true, the next response picks the station by the cached current id. Push handling
     * clears it so the response does not override the pushed station.
     */
    private boolean mIsFirst = true;

    /**
     * Non-empty only when opened for a pushed station. onResume or onNewIntent consume it and
     * reset it to "".
     */
    private String mPushStationId = "";

    private String mPushToPage = "";
    /**
     * Cleared on first use, so the launching intent's "push_to_page" jump runs once. Later intents
     * go through onNewIntent.
     */
    private boolean mPushFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.MainSlidingNormalStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sliding);

        PushManager.getInstance().initialize(this.getApplicationContext());

        EventBus.getDefault().register(this);

        Intent intent = getIntent();

        if (intent != null) {
            // The extra may be absent and give null. Every later check uses TextUtils.isEmpty,
            // which covers null.
            mPushStationId = intent.getStringExtra("push_station_id");
        }
        mTvAirnutName = (TextView) findViewById(R.id.airnut_name_tv);
        // set the left menu
        mLeftSlidingMenu = getSlidingMenu();

        mLeftSlidingMenu.setBehindOffset(200);

        mLeftSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mLeftSlidingMenu.setShadowDrawable(R.drawable.slidemenu_shadow);

        mLeftSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                EventManager.getInstance().track(EVENT_TAG.MAIN_SLIDING_DRAWER_OPEN);
                if (Util.isNetworkAvailable(getApplicationContext())) {
                    getOwnAndAttendAirnutHttp(false);
                } else {
                    ToastUtil.showToast(MainSlidingActivity.this, R.string.network_exception);
                }
            }
        });

        mLeftSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                mMainFragment.closeKeyboard();
            }
        });

        mLeftSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                mLeftFragment.closeLeftDrawerOperation();
            }
        });

        mLeftFragment = new LeftAirnutListFragment();
        mMainFragment = new MainStationHomeFragment();

        setBehindContentView(R.layout.frame_puppet_left_menu);
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction()
                .replace(R.id.left_menu, mLeftFragment, "left_fragment")
                .replace(R.id.main_fragment_container, mMainFragment, "main_fragment")
                .commit();

        // When opened for a push station, this load is skipped. onResume then fetches without
        // switching to the first station and shows the pushed id.
        if (Util.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(mPushStationId)) {
                getOwnAndAttendAirnutHttp(true);
            }
        } else {
            ToastUtil.showToast(MainSlidingActivity.this, R.string.network_exception);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPushFlag) {
            mPushFlag = false;
            Intent intent = getIntent();
            if (intent != null) {
                mPushToPage = intent.getStringExtra("push_to_page");
                if (!TextUtils.isEmpty(mPushToPage) && mPushToPage.equals("improve_activity")) {
                    final String stationId = intent.getStringExtra("station-id");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                   Intent intent = new Intent(getApplicationContext(), ImproveProposalActivity.class);
                                   intent.putExtra("station-id", stationId);
                                   startActivity(intent);
                        }
                    }, 300);

                }
            }
        }

        // Restores the cached lists only on first start, and only when no push station is pending.
        if (mIsHaveOnStart) {
            mIsHaveOnStart = false;
            if (TextUtils.isEmpty(mPushStationId)) {
                mOwnAirnutArr.clear();
                mAttendAirnutArr.clear();
                if (AccountKeeper.getInstance().getOwnStationList() != null && AccountKeeper.getInstance().getOwnStationList().size() != 0) {
                    mOwnAirnutArr.addAll(AccountKeeper.getInstance().getOwnStationList());
                }
                if (AccountKeeper.getInstance().getAttendStationList() != null && AccountKeeper.getInstance().getAttendStationList().size() != 0) {
                    mAttendAirnutArr.addAll(AccountKeeper.getInstance().getAttendStationList());
                }

                // Selection order: the cached current id among owned, then among attended, then
                // the first owned, then the first attended. loadHomeData() uses the same order.
                StationItem item = null;
                if (!TextUtils.isEmpty(AccountKeeper.getInstance().getCurStationId())) {
                    // The cached id must be a decimal int string, otherwise parseInt throws.
                    mCurStationId = Integer.parseInt(AccountKeeper.getInstance().getCurStationId());
                    if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                        for (int i = 0; i < mOwnAirnutArr.size(); i++) {
                            if (mCurStationId == mOwnAirnutArr.get(i).id) {
                                item = mOwnAirnutArr.get(i);
                                break;
                            }
                        }
                    }
                    if (item == null) {
                        if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                            for (int i = 0; i < mAttendAirnutArr.size(); i++) {
                                if (mCurStationId == mAttendAirnutArr.get(i).id) {
                                    item = mAttendAirnutArr.get(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (item == null) {
                        if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                            item = mOwnAirnutArr.get(0);
                        } else if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                            item = mAttendAirnutArr.get(0);
                        }
                    }
                } else {
                    if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                        item = mOwnAirnutArr.get(0);
                    } else if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                        item = mAttendAirnutArr.get(0);
                    }
                }
                // With no stations in either list, the main fragment falls back to the cached
                // login station, if any.
                mLeftFragment.setData(mOwnAirnutArr, mAttendAirnutArr);
                if (item != null) {
                    mTvAirnutName.setText(item.sn);
                    mMainFragment.firstEnterLoadLocal("" + item.id);
                } else {
                    StationDetail stationDetail = AccountKeeper.getInstance().getLoginStation();
                    if (stationDetail != null) {
                        mMainFragment.loadLoginObtainData(stationDetail);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() and later onStart/onResume would still see the launching
        // intent instead of this one.
        setIntent(intent); // 必须要

        Intent inte = getIntent();
        if (inte != null) {
            mPushStationId = inte.getStringExtra("push_station_id");
            if (!TextUtils.isEmpty(mPushStationId)) {
                if (mLeftSlidingMenu.isMenuShowing()) {
                    toggle();
                }
                // Stops the response below from reselecting by cached id over the pushed station.
                mIsFirst = false;
                getOwnAndAttendAirnutHttp(false);
                mMainFragment.updateMainView(mPushStationId);
                // onResume runs after onNewIntent. Clearing the id here keeps it from repeating
                // the request and the update.
                mPushStationId = "";
            }
            mPushToPage = intent.getStringExtra("push_to_page");
            if (!TextUtils.isEmpty(mPushToPage) && mPushToPage.equals("improve_activity")) {
                final String stationId = intent.getStringExtra("station-id");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), ImproveProposalActivity.class);
                        intent.putExtra("station-id", stationId);
                        startActivity(intent);
                    }
                }, 100);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handles a push id delivered at launch, whose fetch onCreate skipped.
        if (!TextUtils.isEmpty(mPushStationId)) {
            mIsFirst = false;
            getOwnAndAttendAirnutHttp(false);
            mMainFragment.updateMainView(mPushStationId);
            mPushStationId = "";
        }

    }

    public void onDrawerClick(View view) {
        toggle();
        EventManager.getInstance().track(EVENT_TAG.MAIN_SLIDING_DRAWER_BTN);
    }

    public void onUserCenterClick(View view) {
        startActivity(new Intent(this, OwnerHomeActivity.class));
        EventManager.getInstance().track(EVENT_TAG.OWNER_HOME_RIGHT_BTN);
    }

    /**
     * isLoadHomeData decides whether a response after the first switches the main view to the
     * first station. The drawer lists are refreshed either way.
     */
    public void getOwnAndAttendAirnutHttp(boolean isLoadHomeData) {
        OwnAndAttendAirnutsRequest request = new OwnAndAttendAirnutsRequest(AccountKeeper.getSnsId() + "", AccountKeeper
                .getSessionId(), new RequestCallback<OwnAndAttendAirnutsResp>() {

            @Override
            public void onRequestSucceed(OwnAndAttendAirnutsResp resp) {
                if (resp.ok()) {
                    // A missing or empty list keeps the previous lists and cache, but the
                    // home-loading step below still runs.
                    if (resp.sl != null && (!resp.sl.isEmpty())) {
                        mOwnAirnutArr.clear();
                        mAttendAirnutArr.clear();
                        mAttendAirnutArr.addAll(resp.sl);
                        // Moves entries whose sid equals the user's snsid into the owned list,
                        // keeping their order. The --i repeats the index after a removal shifts
                        // the list. Example: attended [A(sid 5), B(sid 9)] with snsid 5 gives
                        // owned [A], attended [B].
                        int snsid = AccountKeeper.getSnsId();
                        for (int i = 0; i < mAttendAirnutArr.size(); i++) {
                            StationItem item = mAttendAirnutArr.get(i);
                            if (snsid == item.sid) {
                                mOwnAirnutArr.add(item);
                                mAttendAirnutArr.remove(i);
                                --i;
                            }
                        }
                        // Persisted so the next cold start can restore both lists in onStart.
                        saveOwnStationListToSharepref();
                        saveAttendStationListToSharepref();
                    }
                } else {
                    ToastUtil.showToast(MainSlidingActivity.this, resp.rc.p);
                }

                //第一次加载时按缓存的当前站点选择首页站点；否则根据无果仁状态或参数决定是否刷新首页
                if (mIsFirst) {
                    mIsFirst = false;
                    loadHomeData();
                } else {
                    // State 1 is consumed once: it is reset to 0, and it forces a switch to the
                    // first station whatever the argument says.
                    if (AccountKeeper.getInstance().getStateForNoNut() == 1) {
                        AccountKeeper.getInstance().saveStateForNoNut(0);
                        loadHomeData(true);
                    } else {
                        loadHomeData(isLoadHomeData);
                    }
                }

            }

            @Override
            public void onRequestErr(Throwable e) {
            }
        });
        request.doRequest();
    }

    /**
     * If both lists are empty, opens AddNutStationActivity. Otherwise it refreshes the drawer and,
     * only when asked, shows the first owned station, or else the first attended one.
     */
    private void loadHomeData(boolean isLoadHomeData) {
        if (mAttendAirnutArr.isEmpty() && mOwnAirnutArr.isEmpty()) {
            Intent intent = new Intent(this, AddNutStationActivity.class);
            startActivity(intent);
        } else {
            StationItem item = null;
            if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                item = mOwnAirnutArr.get(0);
            } else if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                item = mAttendAirnutArr.get(0);
            }
            mLeftFragment.setData(mOwnAirnutArr, mAttendAirnutArr);
            if (isLoadHomeData && item != null) {
                setCurrStationData(item, false);
            }
        }
    }

    /**
     * Same as above, but it prefers the cached current station and always switches the main view
     * when a station exists.
     */
    private void loadHomeData() {
        if (mAttendAirnutArr.isEmpty() && mOwnAirnutArr.isEmpty()) {
            Intent intent = new Intent(this, AddNutStationActivity.class);
            startActivity(intent);
        } else {
            StationItem item = null;
            if (!TextUtils.isEmpty(AccountKeeper.getInstance().getCurStationId())) {
                mCurStationId = Integer.parseInt(AccountKeeper.getInstance().getCurStationId());
                if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                    for (int i = 0; i < mOwnAirnutArr.size(); i++) {
                        if (mCurStationId == mOwnAirnutArr.get(i).id) {
                            item = mOwnAirnutArr.get(i);
                            break;
                        }
                    }
                }
                if (item == null) {
                    if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                        for (int i = 0; i < mAttendAirnutArr.size(); i++) {
                            if (mCurStationId == mAttendAirnutArr.get(i).id) {
                                item = mAttendAirnutArr.get(i);
                                break;
                            }
                        }
                    }
                }
                if (item == null) {
                    if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                        item = mOwnAirnutArr.get(0);
                    } else if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                        item = mAttendAirnutArr.get(0);
                    }
                }
            } else {
                if (!mOwnAirnutArr.isEmpty() && mOwnAirnutArr.size() != 0) {
                    item = mOwnAirnutArr.get(0);
                } else if (!mAttendAirnutArr.isEmpty() && mAttendAirnutArr.size() != 0) {
                    item = mAttendAirnutArr.get(0);
                }
            }
            mLeftFragment.setData(mOwnAirnutArr, mAttendAirnutArr);
            if (item != null) {
                setCurrStationData(item, false);
            }
        }
    }

    public void setActionBarTitle(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            mTvAirnutName.setText(sn);
        }
    }

    public String getCurStationName() {
        return mTvAirnutName.getText().toString().trim();
    }

    /**
     * Closes the drawer only if toggle is set and it is showing. An id of 0 updates the title but
     * leaves the main view alone.
     */
    public void setCurrStationData(final StationItem item, boolean toggle) {
        if (toggle && mLeftSlidingMenu.isMenuShowing()) {
            toggle();
        }
        mCurStationId = item.id;
        mTvAirnutName.setText(item.sn);
        if (mCurStationId != 0) {
            mMainFragment.updateMainView(mCurStationId + "");
        }
    }

    public int getCurStationId() {
        return mCurStationId;
    }

    /**
     * Skipping super means the fragment manager's state is not saved, so after recreation only the
     * fragments added in onCreate exist.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Do Nothings.
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        MojiLog.debug(this, "fragment=onDestroy");

        // Any failure while removing fragments is only logged, so super.onDestroy always runs.
        // getFragments can hold null slots, which are skipped.
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (final Fragment fragment : fragments) {
                if (fragment != null) {
                    ft.remove(fragment);
                    MojiLog.debug(this, "fragment=" + fragment.getClass().getSimpleName());
                }
            }
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } catch (final Exception e) {
            MojiLog.warn(this, e);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back lets the base class handle it. Otherwise, two presses less
        // than 1000 ms apart exit. Example: presses at 0 and 800 ms exit. Presses at 0 and 1500 ms
        // show the toast again and restart the window.
        if (!mLeftSlidingMenu.isMenuShowing()) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - mBackPressedTime < 1000) {
                saveOwnStationListToSharepref();
                saveAttendStationListToSharepref();
                saveStationHomeListToSharepref();
                AccountKeeper.getInstance().clearCurStationId();
                // Stores the shown station so the next start can reselect it. An id of 0 is stored
                // as "0".
                AccountKeeper.getInstance().saveCurStationId("" + mCurStationId);
                finish();
            } else {
                mBackPressedTime = nowTime;
                ToastUtil.showToast(MainSlidingActivity.this, R.string.double_click_exit);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title is set even when the event carries no station id. Only a non-empty id reloads the
     * main view.
     */
    public void onEventMainThread(UpdateMainViewEvent e) {
        mTvAirnutName.setText(e.mStationName);
        if (!TextUtils.isEmpty(e.mStationID)) {
            mMainFragment.updateMainView(e.mStationID);
        }
    }

    /**
     * When offline, nothing is requested and the drawer is not toggled.
     */
    public void onEventMainThread(UpdateLeftViewEvent e) {
        if (Util.isNetworkAvailable(MainSlidingActivity.this)) {
            getOwnAndAttendAirnutHttp(e.leftOpen);
            if (e.rightOpen) {
                if (mLeftSlidingMenu.isMenuShowing()) {
                    toggle();
                }
            }
        } else {
            ToastUtil.showToast(MainSlidingActivity.this, R.string.network_exception);
        }
    }

    public void onEventMainThread(FinishMainSlidingActivityEvent e) {
        this.finish();
    }

    private void saveOwnStationListToSharepref() {
        AccountKeeper.getInstance().clearOwnStationList();
        AccountKeeper.getInstance().saveOwnStationList(mOwnAirnutArr);
    }

    private void saveAttendStationListToSharepref() {
        AccountKeeper.getInstance().clearAttendStationList();
        AccountKeeper.getInstance().saveAttendStationList(mAttendAirnutArr);
    }

    private void saveStationHomeListToSharepref() {
        AccountKeeper.getInstance().clearStationHomeList();
        // Looks up the fragment by the tag given in onCreate. If it is gone, the cleared home list
        // stays empty.
        MainStationHomeFragment fragment = (MainStationHomeFragment) getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment != null) {
            AccountKeeper.getInstance().saveStationHomeList(fragment.getStationHomeList());
        }
    }
}
