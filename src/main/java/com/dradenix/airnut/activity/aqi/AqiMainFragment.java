/*
 * One pager page showing air quality for a single city. It stacks four view controls (main
 * reading, forecast, device list, map) in a vertical container, fills them from cached AqiInfo,
 * and then fetches fresh data. A fetch goes through loadAqi, which either registers the device
 * first or calls startAqiRequest; that method asks for a location fix for a location city, or asks
 * the server by real city id, and the callbacks built around this fragment carry the results back.
 * cityIndex, set by the host, decides what the device list and map hint show and whether this page
 * reports its AQI to AqiMainActivity. EventBus events drive forecast toggling, logout, login and
 * synchronized scrolling, and the map control receives every lifecycle call.
 */
package com.dradenix.airnut.activity.aqi;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.control.aqi.AirnutViewControl;
import com.dradenix.airnut.control.aqi.AqiForecastViewControl;
import com.dradenix.airnut.control.aqi.AqiMainViewControl;
import com.dradenix.airnut.control.aqi.AqiMapViewControl;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.eventbus.ArrowClickEvent;
import com.dradenix.airnut.eventbus.LoginEvent;
import com.dradenix.airnut.eventbus.LogoutEvent;
import com.dradenix.airnut.eventbus.ScrollEvent;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.AqiInfoRequest;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.ServerLocationRequest;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.AqiScrollView;
import com.dradenix.airnut.view.ThreeBoundsLoadingView;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AqiMainFragment extends Fragment {
    static final String TAG = AqiMainFragment.class.getSimpleName();

    AqiScrollView scrollView;
    LinearLayout container;
    private AqiMainViewControl mainViewControl;
    AqiMapViewControl mapViewControl;
    private AirnutViewControl airnutViewControl;
    private AqiForecastViewControl forecastViewControl;
    CityInfo cityInfo;
    AqiInfo aqiInfo;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout headerLayout;
    RelativeLayout progressLayout;
    ThreeBoundsLoadingView loadingView;
    private TextView emptyText;
    private List<MJViewControl> viewControls;
    /**
     * Stays -1 until the host calls setCityIndex. It is compared with Gl.getCurrentCityIndex() to
     * decide whether this page is the current one.
     */
    int cityIndex = -1;
    /**
     * Both callbacks hold this fragment and are created once per instance, so repeated loads reuse
     * the same objects.
     */
    private final AMapLocationResultListener locationListener = new AqiLocationListener(this);
    RequestCallback<AqiInfo> infoCallback = new AqiInfoCallback(this);

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration runs from attach to detach, matching onDetach, so the @Subscribe methods
        // below are called only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_aqi_main_page_1, container, false);

        // Order matters: initViews creates the view controls that bindListeners and initData use,
        // and updateViews inside initData writes into those controls.
        initViews(view, savedInstanceState);
        bindListeners();
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the "city_info" argument is absent, an empty CityInfo is used so that later
            // calls on cityInfo have an object to work on.
            cityInfo = (CityInfo) bundle.getSerializable("city_info");
        }
        if (cityInfo == null) {
            cityInfo = new CityInfo();
        }

        // Cached data is shown at once and the header is hidden; the container stays visible only
        // when the cache has a detail block. With no cache the container is hidden, and loadAqi
        // then shows the loading view.
        aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityInfo.mCityId);
        if (aqiInfo != null) {
            updateViews(aqiInfo);
            syncActivityAqi();

            headerLayout.setVisibility(View.GONE);
            if (aqiInfo.detail == null) {
                container.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
        }
        // A fetch is attempted whether or not cached data was shown.
        loadAqi();
    }

    /**
     * Acts only when this page's cityIndex equals the current index. The first time (guide flag
     * not 1) it stores the flag and calls onPageSelected; later calls go to
     * onPageScrollStateChanged. Both receive the AQI, or 0 when there is no detail.
     */
    final void syncActivityAqi() {
        if (cityIndex == Gl.getCurrentCityIndex() && AirnutSharedPreferences.getInstance().getInt(AirnutSharedPreferences.KEY.HOME_USER_GUIDE) != 1) {
            AqiMainActivity activity = (AqiMainActivity) getActivity();
            if (activity != null) {
                AirnutSharedPreferences.getInstance().putInt(AirnutSharedPreferences.KEY.HOME_USER_GUIDE, 1);
                activity.onPageSelected(aqiInfo == null || aqiInfo.detail == null ? 0 : aqiInfo.detail.aqi);
            }
        } else if (cityIndex == Gl.getCurrentCityIndex()) {
            AqiMainActivity activity = (AqiMainActivity) getActivity();
            if (activity != null) {
                activity.onPageScrollStateChanged(aqiInfo == null || aqiInfo.detail == null ? 0 : aqiInfo.detail.aqi);
            }
        }
    }

    /**
     * With no network it shows a toast and the error view and stops. The loading view replaces the
     * empty text only when nothing is displayed yet. A registration code that is empty or "0"
     * triggers a RegistDeviceRequest first, whose callback gets this fragment; otherwise the AQI
     * request starts right away.
     */
    final void loadAqi() {
        if (!Util.isNetworkAvailable()) {
            showErrorWithToast(R.string.network_unavailable_toast);
        } else {
            if (aqiInfo == null) {
                emptyText.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
            String deviceCode = AccountKeeper.getRegCode();
            if (TextUtils.isEmpty(deviceCode) || "0".equals(deviceCode) || "".equals(deviceCode)) {
                new RegistDeviceRequest(new SaveUserGuidCallback(this)).doRequest();
            } else {
                startAqiRequest();
            }
        }
    }

    /**
     * A location city gets a fresh fix handled by locationListener; any other city is requested by
     * getRealCityId with infoCallback.
     */
    final void startAqiRequest() {
        progressLayout.setVisibility(View.GONE);
        if (cityInfo.isLocation()) {
            new AMapLocationManager().requestLocation(locationListener);
        } else {
            new AqiInfoRequest(cityInfo.getRealCityId(), infoCallback).doRequest();
        }
    }

    final void showErrorWithToast(@StringRes int resId) {
        showToast(resId);
        showErrorView();
    }

    /**
     * Stops the pull spinner in every case. The "click to refresh" text replaces the loading view
     * only when there is no data, so a failed refresh leaves earlier data on screen.
     */
    final void showErrorView() {
        refreshLayout.setRefreshing(false);
        if (aqiInfo == null) {
            emptyText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the fix's latitude, longitude and address; the callback receives both this fragment
     * and the fix.
     */
    void sendServerLocation(AMapLocation aMapLocation) {
        new ServerLocationRequest(aMapLocation.getLatitude(),
                aMapLocation.getLongitude(),
                aMapLocation.getAddress(),
                new ServerLocationCallback(this, aMapLocation))
                .doRequest();
    }

    public void showToast(int resId) {
        ToastUtil.showToast(Gl.getAppContext(), resId);
    }

    /**
     * All four controls receive the same AqiInfo, which may be null. The spinner colour follows
     * the AQI level; aqi stays -1 when the info or its detail is missing, and -1 is the value
     * passed for the colour lookup.
     */
    void updateViews(AqiInfo aqiInfo) {
        mainViewControl.setData(aqiInfo);
        forecastViewControl.setData(aqiInfo);
        mapViewControl.setData(aqiInfo);
        airnutViewControl.setData(aqiInfo);
        int aqi = -1;
        if (aqiInfo != null) {
            if (aqiInfo.detail != null) {
                aqi = aqiInfo.detail.aqi;
            }
        }
        refreshLayout.setColorSchemeColors(ResUtil.getColor(AqiValueProvider.getAqiColorRes(aqi)));
    }

    /**
     * The four controls are inflated into the container in display order: main, forecast, device
     * list, map. viewControls holds only the first three, so collectBitmaps leaves out the map,
     * which refreshMapView captures separately.
     */
    private void initViews(View rootView, Bundle savedInstanceState) {
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.title_airnut);
        headerLayout.setBackgroundColor(ResUtil.getColor(R.color.white_background));
        loadingView = (ThreeBoundsLoadingView) rootView.findViewById(R.id.loading);
        emptyText = (TextView) rootView.findViewById(R.id.text_empty);
        emptyText.setText(ResUtil.getString(R.string.homepage_click_to_refresh));
        emptyText.setTextColor(Color.WHITE);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.layout_progress);
        scrollView = (AqiScrollView) rootView.findViewById(R.id.scrollview);
        container = (LinearLayout) rootView.findViewById(R.id.idll_container);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_airnut);

        mainViewControl = new AqiMainViewControl(getContext());
        mapViewControl = new AqiMapViewControl(getContext());
        airnutViewControl = new AirnutViewControl(getContext());
        forecastViewControl = new AqiForecastViewControl(getContext());

        container.addView(mainViewControl.createView(container, false));
        container.addView(forecastViewControl.createView(container, false));
        container.addView(airnutViewControl.createView(container, false));

        container.addView(mapViewControl.createView(container, false));
        // This pairs with onSaveInstanceState, which writes the map state through
        // mapViewControl.onSaveInstanceState(outState).
        mapViewControl.onCreate(savedInstanceState);
        // Applies any index that setCityIndex stored before the view existed, since setCityIndex
        // skips applying while airnutViewControl is null.
        applyCityIndex(cityIndex);
        // Children appear and disappear instantly, while the siblings that shift to make room or
        // fill the gap animate over 200 ms with no start delay.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.APPEARING, 0);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        container.setLayoutTransition(transition);
        viewControls = new ArrayList<>();
        viewControls.add(mainViewControl);
        viewControls.add(forecastViewControl);
        viewControls.add(airnutViewControl);
    }

    private void bindListeners() {
        scrollView.setListener(new AqiScrollListener(this));
        refreshLayout.setOnRefreshListener(new AqiMainRefreshListener(this));
    }

    /**
     * Mirrors another page's scroll. It does nothing when the caller is this page or when this
     * page has no view yet, and only the Y position changes.
     */
    public void scrollToFragment(AqiMainFragment fragment, int y) {
        if (fragment != this && scrollView != null) {
            scrollView.scrollTo(scrollView.getScrollX(), y);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map control gets onStart on resume and onStop on pause, while the fragment's own
        // onStop also halts map playback.
        mapViewControl.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapViewControl.onStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapViewControl.stopPlay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewControl.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both controls that need teardown are released here; the main and forecast controls get
        // no destroy call.
        mapViewControl.onDestroy();
        airnutViewControl.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void arrowClick(ArrowClickEvent event) {
        forecastViewControl.toggleVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        airnutViewControl.hideList();
        mapViewControl.hideHint();
    }

    /**
     * Only the page whose city id equals the event's scrollX handles it. The scroll itself runs in
     * a runnable posted on the scroll view 10 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scroll(ScrollEvent event) {
        if (cityInfo.getCityId() == event.scrollX) {
            MojiLog.debug("syf", "scroll" + event.scrollY + ":" + event.scrollX);
            scrollView.postDelayed(new AqiMainScrollRunnable(this, event), 10);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        // Re-applies the stored index after login so the device list and map hint reflect the new
        // account state.
        applyCityIndex(cityIndex);
    }

    /**
     * Applies only when the index changes and the views exist, but the field is always updated.
     * For example, setCityIndex(2) before onCreateView just stores 2, and initViews later calls
     * applyCityIndex(2).
     */
    public void setCityIndex(int index) {
        if (index != cityIndex && airnutViewControl != null) {
            applyCityIndex(index);
        }
        cityIndex = index;
    }

    private void applyCityIndex(int index) {
        airnutViewControl.setListVisible(index);
        mapViewControl.setHintVisible(index);
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public void refreshMapAndCompare() {
        if (mapViewControl != null) {
            mapViewControl.stopPlay();
        }
        maybeShowCityCompare();
    }

    public void setAirnutPosition(int y) {
        if (airnutViewControl != null) {
            airnutViewControl.updateHeaderColor(y);
        }
    }

    /**
     * Returns the main, forecast and device-list bitmaps in that order, skipping any that are null
     * or recycled, so the list may be empty.
     */
    public List<Bitmap> collectBitmaps() {
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < viewControls.size(); i++) {
            Bitmap bitmap = viewControls.get(i).captureBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                list.add(bitmap);
            }
        }
        return list;
    }

    public void refreshMapView() {
        mapViewControl.captureMap();
    }

    /**
     * Clears the drawing cache of the same three controls that collectBitmaps reads.
     */
    public void refreshViewControls() {
        for (int i = 0; i < viewControls.size(); i++) {
            viewControls.get(i).clearDrawingCache();
        }
    }

    // Refresh when there is no data yet or the data is older than 30 minutes
    public void refreshIfStale() {
        // update_time is compared as epoch milliseconds: data stamped at 10:00:00 triggers a
        // refresh once the clock is past 10:30:00.
        if (aqiInfo == null || System.currentTimeMillis() - aqiInfo.update_time > 1.8E06) {
            startRefresh();
        }
    }

    /**
     * Shows the spinner at once and runs the reload runnable 200 ms later through the refresh
     * layout's message queue.
     */
    private void startRefresh() {
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new AqiMainReloadRunnable(this), 200);
    }

    /**
     * Returns without action when mainViewControl is not created, when there are fewer than two
     * cities, for a location city, for the first city in the list, or when there is no AQI data.
     */
    final void maybeShowCityCompare() {
        if (mainViewControl != null) {
            List<CityInfo> cityList = CityManager.getInstance().getCityList();
            if (cityList == null || cityList.size() <= 1 || cityInfo.isLocation() || cityInfo.getRealCityId() == cityList.get(0).getRealCityId() || aqiInfo == null) {
                return;
            }
            AirnutSharedPreferences sp = AirnutSharedPreferences.getInstance();
            String str = sp.getString(AirnutSharedPreferences.KEY.IS_SHOW_CITY_COMPARE, null);
            // The popup shows when nothing is stored or the id's digits do not appear in the
            // stored text. For example, with "-5-12" stored, id 12 skips the popup and id 7 shows
            // it.
            if (TextUtils.isEmpty(str) || !str.contains(Integer.toString(cityInfo.getRealCityId()))) {
                mainViewControl.showComparePopup();
            }
            // The id is appended after "-" on every call that gets this far, whether or not the
            // popup showed.
            sp.putString(AirnutSharedPreferences.KEY.IS_SHOW_CITY_COMPARE, str + "-" + cityInfo.getRealCityId());
        }
    }

    public AqiMainViewControl getMainViewControl() {
        return mainViewControl;
    }

}
