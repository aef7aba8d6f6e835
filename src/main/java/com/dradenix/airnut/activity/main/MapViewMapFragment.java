/*
 * Runs the map screen. It centres the map on a single location fix, loads station markers for the
 * visible area, and offers a search box that either searches stations on the server or asks the
 * map service for place tips. onCreateView must run first: views, then the map, then listeners,
 * then the loading animation. Search state is shared between this fragment's own handlers and the
 * helper callbacks that receive `this`: isSearching, stationSearchActive, pageIndex and the tip
 * adapter's list. Camera callbacks compare each stop against the stored centre and zoom to decide
 * whether to fetch stations again.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weldabex.code.util.CaptureActivity;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.Constants;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.MapViewMapAllStationRequest;
import com.dradenix.airnut.net.MapViewStationDetailInfoRequest;
import com.dradenix.airnut.net.SearchStationRequest;
import com.dradenix.airnut.net.data.StationInfoOnMap;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CancleEditText;
import com.dradenix.airnut.data.NutCtrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 地图页面
 */
public class MapViewMapFragment extends Fragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, LocationSource, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener,
        CancleEditText.DrawableRightListener {
    /**
     * Host activity, cast in onCreateView, so the fragment must be attached to a
     * MainAirInfoActivity. It is package-private, so helper classes in this package can reach it
     * through the fragment.
     */
    MainAirInfoActivity activity;

    /**
     * Kept from onCreateView so TipAdapter.getView and getInfoWindow can inflate rows and info
     * windows later.
     */
    private LayoutInflater layoutInflater;

    private LinearLayout titleBar;
    private ImageView scanButton;
    private ImageView clearButton;
    private ImageView loadingIcon;
    private ImageView locateButton;
    private TextureMapView mapView;
    private ImageView actionButton;
    /**
     * Null until initMap gets it from mapView. setListeners attaches map listeners only when it is
     * non-null.
     */
    AMap aMap;

    /**
     * Given by the map in activate and cleared in deactivate. onLocationChanged forwards fixes
     * only while it is set.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily by startLocation and destroyed and nulled in deactivate, so the next start
     * builds a fresh client.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    CancleEditText searchEditText; // 搜索框
    private TextView actionText; // ok 按钮

    private FrameLayout maskLayer; // 蒙层

    private RelativeLayout tipsPanel; // 搜索结果列表面板
    private ImageView searchIcon;
    private ListView tipsListView; // tips
    /**
     * Backs the tips list. It is filled by station search results, map-service input tips and POI
     * pages.
     */
    TipAdapter tipAdapter; // tips适配器

    TextView emptyTipText; // 空文字

    // fragment
    MapViewAirNutDetailFragment airNutDetailFragment; // 设备详情
    private MainMapViewFragment mainMapFragment;

    // marker
    private Marker searchMarker;
    private MarkerOptions searchMarkerOptions;

    // 中心
    private LatLng cameraCenter = Constants.BEIJING; // 初始化中心点坐标
    private TextView latLonText;
    private TextView levelText;
    /**
     * Zoom recorded at the last all-station request. Starting at 0 means the first camera stop at
     * any non-zero zoom triggers a request.
     */
    private float cameraZoom = 0; // 放大倍数
    private ImageView followButton;

    // 动画
    private Animation loadingAnimation;
    /**
     * Position of the last tip the user picked in the list.
     */
    LatLng selectedLatLng;
    long pendingStationId = -1;

    /**
     * Duplicates are dropped only as far as StationInfoOnMap's equals and hashCode define
     * equality.
     */
    Set<StationInfoOnMap> stationInfos = new HashSet<StationInfoOnMap>();// 删除重复数据
    /**
     * True while a station search is in flight. searchStations and onTextChanged start nothing new
     * while it is set. onGetInputtips, onPoiSearched and resetSearchState clear it.
     */
    boolean isSearching;
    boolean hasSearchError;
    /**
     * Whether the list currently holds station-search results. searchStations clears the list
     * first only when this is false, and onGetInputtips sets it back to false.
     */
    boolean stationSearchActive;
    private LatLng lastLocation = null;

    private InputMethodManager inputMethodManager;
    /**
     * requestAllStations sends a request only while this is false, and sets it to true before
     * sending.
     */
    boolean isAllStationRequesting;
    /**
     * Page of POI results. When it is 0, onPoiSearched drops earlier pages before adding new ones;
     * onGetInputtips resets it to 0.
     */
    int pageIndex = 0;
    private PoiResult poiResult; // poi返回的结果
    /**
     * onPoiSearched accepts a result only when its query equals this object, so results for any
     * other query are ignored.
     */
    private com.amap.api.services.poisearch.PoiSearch.Query poiQuery;// Poi查询条件类
    /**
     * Scopes input-tip queries to a city. It is updated from each successful fix and, when null,
     * restored from AccountKeeper in onTextChanged.
     */
    private String currentCity = "";
    /**
     * A single animation instance, built once by the field initializer and reused for every marker
     * added through addMarkerWithIcon.
     */
    private ScaleAnimation markerAnimation = createMarkerAnimation();
    /**
     * Collects tips built from POI items across pages until a page-0 result clears it.
     */
    List<Tip> tempPoiTips = new ArrayList<Tip>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_main_map, container, false);
        activity = (MainAirInfoActivity) this.getActivity();
        this.layoutInflater = inflater;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Paired with unregister in onDestroy. While registered, onChangeEvent receives
        // ChangeEvent posts, including the one this fragment sends in onResume.
        EventBus.getDefault().register(this);
        // initViews must come first because initMap reads mapView. initMap must come before
        // setListeners, which attaches map listeners only if aMap was obtained.
        initViews(savedInstanceState, view);
        initMap();
        setListeners();
        initAnimation();
        return view;
    }

    private void initViews(Bundle savedInstanceState, View view) {
        titleBar = (LinearLayout) view.findViewById(R.id.titlebar_layout);

        scanButton = (ImageView) view.findViewById(R.id.title_scan);// 二维码扫描按钮
        clearButton = (ImageView) view.findViewById(R.id.title_clear_search);// 清除按钮
        locateButton = (ImageView) view.findViewById(R.id.img_locate);// 定位按钮
        loadingIcon = (ImageView) view.findViewById(R.id.title_search_loading);// 加载图标
        mapView = (TextureMapView) view.findViewById(R.id.gaodemap);// 地图控件
        // The map view needs the saved state forwarded. A failure here is only printed, and
        // initMap still tries to get the map.
        try {
            mapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionButton = (ImageView) view.findViewById(R.id.title_action);// 左边菜单按钮
        searchEditText = (CancleEditText) view.findViewById(R.id.title_search);// 搜索框
        // Starts with the box unfocused, so no keyboard or search state appears until the user
        // taps it.
        searchEditText.clearFocus();
        tipsListView = (ListView) view.findViewById(R.id.resultList);
        maskLayer = (FrameLayout) view.findViewById(R.id.listMask);
        // Tapping the dim layer behind the list closes the search panel through onClick.
        maskLayer.setOnClickListener(this);
        // 列表为空的文字
        emptyTipText = (TextView) view.findViewById(R.id.tips_empty);
        actionText = (TextView) view.findViewById(R.id.title_ok_text);// 搜索坐标的"文字"按钮
        // 适配器
        tipAdapter = new TipAdapter();
        tipsListView.setAdapter(tipAdapter);
        // 搜索面板
        tipsPanel = (RelativeLayout) view.findViewById(R.id.tips_panel);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);// 搜索坐标的图片
        // 缩放级别
        levelText = (TextView) view.findViewById(R.id.level_text);
        // 经纬度
        latLonText = (TextView) view.findViewById(R.id.lan_lon_text);
        // 关注
        followButton = (ImageView) view.findViewById(R.id.img_follow);
        // 调整toolbar 高度
        LinearLayout.LayoutParams titleBarLp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        titleBarLp.height += UiUtil.getStatusBarHeight(activity);
        titleBar.requestLayout();

    }

    private void setListeners() {
        locateButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        // 点击列表事件
        tipsListView.setOnItemClickListener(this);
        tipsPanel.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        setScrollListener();
        // aMap事件
        if (aMap != null) {
            // These callbacks drive marker taps, station reloads after camera moves, custom info
            // windows and closing info windows on map taps.
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
        }
        followButton.setOnClickListener(this);
    }

    private void initAnimation() {
        // A linear interpolator makes the spinner run at a constant rate instead of easing in and
        // out.
        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_title_loading);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        mainMapFragment = new MainMapViewFragment();
    }

    private void setScrollListener() {
        // The helper receives the fragment so it can act on this fragment's list state while
        // scrolling.
        tipsListView.setOnScrollListener(new MapListScrollListener(this));
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Does nothing on a second call once aMap is set. If getMap returns null, aMap stays null
        // and the map listeners are never attached.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap != null) {
                // Built-in zoom and my-location buttons are off; locateButton takes over
                // recentring.
                aMap.getUiSettings()
                        .setZoomControlsEnabled(false);
                UiSettings settings = aMap.getUiSettings();
                settings.setMyLocationButtonEnabled(false);
                // With this fragment as location source, enabling my-location makes the map call
                // activate, which starts the first fix.
                aMap.setLocationSource(this);
                aMap.setMyLocationEnabled(true);
                aMap.clear();
                // 修改地图定位蓝点
                MyLocationStyle myLocationStyle = new MyLocationStyle().myLocationIcon(
                        BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation))
                        .strokeColor(ResUtil.getColor(R.color.alpha0))
                        .radiusFillColor(ResUtil.getColor(R.color.map_mylocation_alpha))
                        .strokeWidth(0);
                aMap.setMyLocationStyle(myLocationStyle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view must get the fragment's lifecycle calls forwarded to pause, resume, save
        // and release itself.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the title spinner so it does not keep running after the fragment is gone.
        loadingIcon.clearAnimation();
        loadingAnimation.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // 设置导航栏按钮
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_MAP_MENU));
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        // Other ChangeEvent messages are ignored here.
        if (event.getMessage() == ChangeEvent.EventMessage.UPDATE_MAP_MENU) {
            actionButton.setImageResource(R.drawable.mainpage_icon_menu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 显示搜索结果: 地图上显示此坐标的mark，并取得设备信息
     * 
     * @param latLng
     *            坐标
     * @param stationId
     *            设备id
     */
    public void showStation(final LatLng latLng, final long stationId, int hardwareType, String name, String location) {
        // Draws the pin, animates to it at zoom 18, then fetches details. The fetch runs even when
        // showMarker skipped a zero coordinate.
        showMarker(latLng, stationId, hardwareType, name, location);
        moveCamera(latLng);

        requestStationDetail(stationId, name, location);
    }

    private void showMarker(final LatLng latLng, final long stationId, int hardwareType, String name, String location) {
        // Both coordinates must be non-zero. For example, (0, 116.4) is skipped because its
        // latitude is zero.
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(name).snippet(location);
            // The first matching device check wins. Two-unit and two-node types both get the host
            // icon, and anything unmatched keeps the default pin.
            int resic = R.drawable.map_pin_default; // 默认图标
            if (NutUtils.isTwoDevice(hardwareType)) {
                resic = R.drawable.detect_icon_host;
            } else if (NutUtils.isTwoNodeDevice(hardwareType)) {
                resic = R.drawable.detect_icon_host;
            } else if (NutUtils.isSportDevice(hardwareType)) {
                resic = R.drawable.map_pin_sports;
            } else if (NutUtils.isFunDevice(hardwareType)) {
                resic = R.drawable.map_pin_fun;
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(resic));

            final Marker marker = aMap.addMarker(markerOptions);
            // The station id is stored as the marker's object. onMarkerClick reads it back through
            // toString and Long.parseLong.
            marker.setObject(stationId);
            // A newly added marker normally has its window closed, so this opens the info window
            // built by getInfoWindow.
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            } else {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (locationChangedListener != null && aLocation != null) {
            // Only fixes with error code 0 are passed to the map's dot and used for the city and
            // camera; failed fixes are dropped silently.
            if (aLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aLocation);
                currentCity = aLocation.getCity();
                MojiLog.debug("MapViewMapFragment", " curCity = " + currentCity);
                LatLng curLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                if (curLatLng != lastLocation) {
                    moveCamera(curLatLng);
                }
                // Kept so a later startLocation, such as the locate button, can recentre without
                // asking for a new fix.
                lastLocation = curLatLng;
            }
        }
    }

    private void moveCamera(final LatLng latLng) {
        // Animates over 1000 ms to zoom 18 with no tilt or bearing; the null callback means
        // nothing runs when the animation ends.
        aMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)), 1000, null);
    }

    /**
     * @param aLevel
     *            当前请求的地图级别
     * @param tempLevel
     *            之前请求的地图级别
     * @return 两个级别是否不同
     */
    boolean isDifferent(int aLevel, int tempLevel) {
        return aLevel != tempLevel;
    }

    private void requestAllStations(final double latitude, final double longitude, final int level, final int zoom) {
        // The callback gets the current level and the previous zoom, so it can compare them.
        StationInfoOnMapCallback onMapCallback = new StationInfoOnMapCallback(this, level, zoom);
        MapViewMapAllStationRequest mapViewMapAllStationRequest = new MapViewMapAllStationRequest(
                AccountKeeper.getSnsId(), NutCtrl.getInstance()
                        .getCurStationId(), latitude, longitude, level, onMapCallback);
        // The request object is built on every call but sent only when no all-station request is
        // marked in flight.
        if (!isAllStationRequesting) {
            isAllStationRequesting = true;
            mapViewMapAllStationRequest.doRequest();
        }
    }

    void addStationMarker(StationInfoOnMap station) {
        // Stations without coordinates are skipped and get no marker.
        if (station.lat == null || station.lng == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(station.lat, station.lng);
        markerOptions.position(latLng);
        markerOptions.title(station.name).snippet(station.address);
        int resIc = R.drawable.map_pin_default; // 默认图标
        if (NutUtils.isTwoDevice(station.hardwareType)) {
            // Node count picks the pin: 1, 2 or 3 get numbered pins, and any other count, e.g. 4,
            // gets the host icon.
            if (station.nodeNum == 1) {
                resIc = R.drawable.map_pin_one;
            } else if (station.nodeNum == 2) {
                resIc = R.drawable.map_pin_two;
            } else if (station.nodeNum == 3) {
                resIc = R.drawable.map_pin_three;
            } else {
                resIc = R.drawable.detect_icon_host;
            }
        } else if (NutUtils.isOneOrOneSDevice(station.hardwareType)) {
            // 使用默认图标
        } else if (NutUtils.isSportDevice(station.hardwareType)) {
            resIc = R.drawable.map_pin_sports;
        } else if (NutUtils.isFunDevice(station.hardwareType)) {
            resIc = R.drawable.map_pin_fun;
        } else if (NutUtils.isTwoNodeDevice(station.hardwareType)) {
        }

        // Stations flagged custom with a logo URL get an image downloaded through ImageLoader.
        // Otherwise the marker is added at once with the resource chosen above.
        if (NutUtils.isCustom(station.isCustom) && !TextUtils.isEmpty(station.customLogo)) {
            String url = station.customLogo;
            loadCustomIcon(station.stationId, url, markerOptions);
        } else {
            addMarkerWithIcon(markerOptions, station.stationId, resIc);
        }
    }

    private void loadCustomIcon(long id, String url, MarkerOptions markerOptions) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        MarkerIconLoadingListener listener = new MarkerIconLoadingListener(this, markerOptions, id);
        // Loading is asynchronous. The listener holds the fragment, the options and the id, and
        // addMarkerWithBitmap is the matching entry point for adding a marker from a bitmap.
        imageLoader.loadImage(url, listener);
    }

    private void addMarkerWithIcon(MarkerOptions markerOptions, long id, int resIc) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resIc));
        final Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(id);
        if (!marker.isInfoWindowShown()) {
            // Only stations drawn from a resource icon play the pop-in animation; bitmap markers
            // appear without it.
            marker.setAnimation(markerAnimation);
            marker.startAnimation();
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
    }

    private ScaleAnimation createMarkerAnimation() {
        // Scales both axes from 0 to full size over 600 ms. The anticipate-overshoot interpolator
        // dips before growing and overshoots before settling.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f);

        animation.setDuration(600);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        return animation;
    }

    void addMarkerWithBitmap(MarkerOptions markerOptions, long id, Bitmap bitmap) {
        // Same steps as addMarkerWithIcon, except the icon comes from the downloaded bitmap and no
        // animation runs.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        final Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(id);
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes onLocationChanged ignore any fix that still arrives.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // Called by the map once my-location is enabled in initMap.
        startLocation();
    }

    private void startLocation() {
        // If a fix was already received, it only recentres on that point and asks for no new fix.
        if (lastLocation != null) {
            moveCamera(lastLocation);
        } else {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(Gl.getAppContext());
                locationOption = new AMapLocationClientOption();
                // Each start yields at most one fix, with high-accuracy mode, and this fragment is
                // the listener.
                locationOption.setOnceLocation(true);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationListener(this);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            } else {
                // Reuses the existing client; with the once option this asks for one more fix.
                locationClient.startLocation();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Does nothing when Util.canClick returns false, so rapid repeated taps are ignored.
        if (!Util.canClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.title_scan:
            // 二维码扫描按钮
            Intent intent = new Intent(activity, CaptureActivity.class);
            // Started from the activity, so the activity's onActivityResult receives request code
            // 99.
            activity.startActivityForResult(intent, 99);
            break;
        case R.id.listMask:
            hideSearchPanel();
            break;
        case R.id.img_locate:
            startLocation();
            break;
        case R.id.title_action:
            // 左边菜单按钮
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            MojiLog.debug("MapViewMapFragment", " params.softInputMode = " + params.softInputMode);
            // When the window's soft input mode is visible or unspecified and hiding the keyboard
            // succeeds, the tap only closes the keyboard and nothing else happens.
            if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    || params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) { // SOFT_INPUT_STATE_VISIBLE：显示软键盘
                // SOFT_INPUT_STATE_UNSPECIFIED:没有指定状态,系统会选择一个合适的状态或依赖于主题的设置
                // 隐藏键盘
                if (this.hideSoftInput()) {
                    break;
                }
            }
            // Otherwise an open panel or mask is closed; with neither open, the keyboard is hidden
            // and the activity's getMissingPermissions is called.
            if (tipsPanel.getVisibility() == View.VISIBLE || maskLayer.getVisibility() == View.VISIBLE) { // 有提示列表
                hideSearchPanel();
            } else {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                activity.getMissingPermissions();
            }
            break;
        case R.id.tips_panel:
            EventManager.getInstance()
                    .track(EVENT_TAG.MAP_SEARCH);
            // The label decides which search runs, and each tap flips it. If it reads
            // search_station, a station search runs and the label changes to google_search. The
            // next tap runs an input-tip query and sets the label back.
            String actionTypeText = actionText.getText().toString();
            if (actionTypeText.equals(ResUtil.getString(R.string.search_station))) {
                // "空气坚果"搜索
                searchStations(searchEditText.getText()
                        .toString(), -1, true);
                actionText.setText(R.string.google_search);
                searchIcon.setImageResource(R.drawable.icon_searchairnut_w);
            } else {
                // 搜索一个POI
                requestInputTips(searchEditText.getText()
                        .toString());
                actionText.setText(R.string.search_station);
                searchIcon.setImageResource(R.drawable.icon_airnut_w);
            }
            break;
        case R.id.title_clear_search:
            // 搜索框
            searchEditText.setText("");
            break;
        case R.id.img_follow:
            // Posts a request to show followed stations and logs the entry event.
            EventBus.getDefault().post(new UpdateFollowStateEvent(UpdateFollowStateEvent.ACTION_FROM.SHOW_ATTENTION));
            EventManager.getInstance()
                    .track(EVENT_TAG.FOLLOWING_STATION_LIST_ENTER);
            break;
        default:
            hideSearchPanel();
            break;
        }

    }

    private void hideSearchPanel() {
        // Emptying the text also fires onTextChanged with an empty string, which resets search
        // state.
        tipsPanel.setVisibility(View.GONE);
        maskLayer.setVisibility(View.GONE);
        searchEditText.setText("");
        searchEditText.clearFocus();
        this.hideSoftInput();
    }

    private boolean hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Returns true only if the keyboard was actually shown and is now hidden. The title_action
        // branch relies on this.
        return inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * 搜索设备
     */
    void searchStations(String newText, long currentZoom, boolean searchOnCurrentMap) {
        MojiLog.debug("devuser", " searchStationHttp mIsSearch = " + isSearching);
        // Only one station search runs at a time, and empty text starts nothing.
        if (isSearching) {
            return;
        }
        if (TextUtils.isEmpty(newText)) {
            return;
        } else {
            startLoading();
            // Earlier list contents are kept only when they are already station results.
            if (!stationSearchActive) {
                clearTips();
            }
            stationSearchActive = true;
            setEmptyTextVisible(false);
            showSearchPanel();
            isSearching = true;
            String newString = newText + "";
            // Sends up to 20 results per request. Both callers pass -1 as the zoom.
            new SearchStationRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), newString, 20,
                    currentZoom, new SearchStationCallback(this, searchOnCurrentMap)).doRequest();
        }
    }

    /**
     * Restores the clear button in place of the spinner. Search callbacks call this when a
     * response arrives.
     */
    final void stopLoading() {
        clearButton.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    private void startLoading() {
        clearButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
        loadingAnimation.start();
    }

    final void clearTips() {
        // setTips(null) empties the adapter's current list in place instead of replacing it.
        tipAdapter.setTips(null);
        tipAdapter.notifyDataSetChanged();
    }

    void setEmptyTextVisible(boolean visible) {
        if (visible) {
            emptyTipText.setVisibility(View.VISIBLE);
        } else {
            emptyTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 地图加载完毕回调函数
     */
    @Override
    public void onMapLoaded() {
        MojiLog.debug("devuser", "onMapLoaded:");
    }

    /**
     * mark点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false when throttled, so the map handles the tap itself.
        if (!Util.canClick()) {
            return false;
        }
        Object objId = marker.getObject();
        boolean isFinished = false;
        // Markers without an object, such as the search marker, fall through and return false,
        // leaving the map's default handling.
        if (objId != null) {
            String id = objId.toString();
            MojiLog.debug("MapViewMapFragment", " id  = " + id);
            long stationId = Long.parseLong(id);
            if (stationId > 0) {
                // Toggles the tapped marker's info window, then loads that station's details using
                // the marker's title and snippet.
                if (!marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                } else {
                    marker.hideInfoWindow();
                }
                requestStationDetail(stationId, marker.getTitle(), marker.getSnippet());
                isFinished = true;
            }
        }
        // True means the tap was consumed, which happens only for markers holding a positive
        // station id.
        return isFinished;
    }

    private void requestStationDetail(final long stationId, final String markTitle, final String markInfo) {
        if (activity != null) {
            // The detail fragment is created once and kept for later taps.
            if (airNutDetailFragment == null) {
                airNutDetailFragment = new MapViewAirNutDetailFragment();
            }
            if (activity != null) {
                // The loading dialog is shown before the request. StationDetailCallback receives
                // the fragment plus the title and snippet used for the marker.
                activity.showLoadingDialog();
            }
            MapViewStationDetailInfoRequest mapViewStationDetailInfoRequest = new MapViewStationDetailInfoRequest(
                    AccountKeeper.getSnsId(), NutCtrl.getInstance()
                            .getCurStationId(), stationId, new StationDetailCallback(
                            this, markTitle, markInfo));
            mapViewStationDetailInfoRequest.doRequest();
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Compares where the camera stopped with the centre and zoom stored at the last
        // all-station request.
        double cLatitude = cameraPosition.target.latitude;
        double cLongitude = cameraPosition.target.longitude;
        // 计算中心点位置
        double lineDistance = AMapUtils.calculateLineDistance(cameraPosition.target, cameraCenter);
        MojiLog.debug("devuser", "OnCameraChangeFinish:" + lineDistance + ":" + cameraPosition.zoom);
        // A reload happens when the centre moved more than 100 metres or the zoom changed at all.
        if (lineDistance > 100 || cameraZoom != cameraPosition.zoom) {
            // The level is the zoom truncated, e.g. 12.7 gives 12. The previous zoom is passed
            // before cameraZoom is updated, so the first call passes 0.
            int cameraLevel = (int) cameraPosition.zoom;
            MojiLog.debug("devuser", "level:" + cameraLevel);
            levelText.setText("Level:" + cameraLevel);
            latLonText.setText("Lan:" + cLatitude + "\nlon:" + cLongitude);
            requestAllStations(cLatitude, cLongitude, cameraLevel, (int) cameraZoom);
            // The centre and zoom are saved only when stations were requested, so short pans add
            // up until they pass the 100 m threshold.
            cameraCenter = cameraPosition.target;
            cameraZoom = cameraPosition.zoom;
        }
    }

    @Override
    public void onRightDrawableClicked(View view) {
        // The clear icon empties the box and hides the panel, and any search flags are cleared.
        this.searchEditText.setText("");
        this.resetSearchState();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Text is trimmed, so whitespace-only input is treated as empty.
        String newText = arg0.toString()
                .trim();
        if (Util.isNotEmpty(newText)) {
            clearButton.setVisibility(View.VISIBLE);
            // While there is text, the action button shows a return icon; title_action then closes
            // the panel or keyboard instead of opening the menu.
            actionButton.setImageResource(R.drawable.pop_return_icon);
            MojiLog.debug("MapViewMapFragment", "onTextChanged text = " + newText);
            if (!isSearching) {
                hasSearchError = false;
                // A known city is saved to AccountKeeper. If it is null, the saved value is loaded
                // instead for later tip queries.
                if (currentCity != null) {
                    AccountKeeper.getInstance().saveCurrentCity(currentCity);
                } else {
                    currentCity = AccountKeeper.getInstance().getCurrentCity();
                }
                MojiLog.debug("MapViewMapFragment", "onTextChanged curCity = " + currentCity);
                // Every edit starts a station search unless one is already in flight, so
                // keystrokes typed during a search start no new one.
                searchStations(newText, -1, true);
            }
        } else {
            clearButton.setVisibility(View.GONE);
            this.resetSearchState();
            actionButton.setImageResource(R.drawable.mainpage_icon_menu);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * tips的回调
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int code) {
        // Any response ends the spinner and empties the list before new tips are shown.
        stopLoading();
        clearTips();
        List<Tip> dataTips = new ArrayList<Tip>();
        if (tipList != null && tipList.size() > 0) {
            for (int i = 0; i < tipList.size(); i++) {
                // Tips without coordinates are dropped, because onItemClick can only move the
                // camera to tips that have a point.
                if (tipList.get(i)
                        .getPoint() != null) {
                    dataTips.add(tipList.get(i));
                }
            }
        } else {
            emptyTipText.setText(R.string.google_empty_text);
            this.setEmptyTextVisible(true);
        }
        MojiLog.debug("devuser", " list size 2 = " + dataTips.size() + " ,  code = " + code);
        // Code 1000 is success. Any other code hides the panel and clears flags instead of showing
        // the filtered tips.
        if (code == 1000) {
            pageIndex = 0;
            // The list now holds tips, so the next station search clears it before showing
            // stations.
            stationSearchActive = false;
            tipsPanel.setVisibility(View.VISIBLE);
            maskLayer.setVisibility(View.VISIBLE);
            tipAdapter.setTips(dataTips);
            tipAdapter.notifyDataSetChanged();
            tipsListView.setSelection(0);
            // The empty message shows when every tip was filtered out, even though the response
            // itself had entries.
            this.setEmptyTextVisible(dataTips == null || dataTips.isEmpty());
            hasSearchError = false;
        } else {
            this.resetSearchState();
        }
        isSearching = false;

    }

    private void requestInputTips(String keywordText) {
        this.startLoading();
        // The query is limited to currentCity. The response arrives asynchronously in
        // onGetInputtips.
        InputtipsQuery inputquery = new InputtipsQuery(keywordText, currentCity);
        Inputtips inputTips = new Inputtips(activity, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    private void resetSearchState() {
        // Hides the panel and its mask without clearing the list, and clears both search flags.
        tipsPanel.setVisibility(View.GONE);
        maskLayer.setVisibility(View.GONE);
        isSearching = false;
        hasSearchError = false;
    }

    private void showSearchPanel() {
        tipsPanel.setVisibility(View.VISIBLE);
        maskLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Code 1000 is success. Any other code hides the panel.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                hasSearchError = false;
                if (result.getQuery()
                        .equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    // 第一页时清空之前的数据，页数从数字0开始
                    if (pageIndex == 0) {
                        tempPoiTips.clear();
                        tipAdapter.setTips(null);
                        tipAdapter.notifyDataSetChanged();
                    }
                    List<PoiItem> poiItems = poiResult.getPois();

                    MojiLog.debug("devuser", " poiItems size = " + poiItems.size());
                    if (poiItems != null && poiItems.size() > 0) {
                        for (int i = 0; i < poiItems.size(); i++) {
                            MojiLog.debug("devuser", " poiitem title = " + poiItems.get(i)
                                    .getTitle());
                            // Each POI becomes a tip named by its title, with the city and
                            // district names joined as its district. These tips carry no point, so
                            // onItemClick shows google_no_point for them.
                            Tip tp = new Tip();
                            tp.setName(poiItems.get(i)
                                    .getTitle());
                            tp.setDistrict(poiItems.get(i)
                                    .getCityName()
                                    + poiItems.get(i)
                                            .getAdName());
                            tempPoiTips.add(tp);
                        }
                        MojiLog.debug("devuser", " poiitem tempPoiTips.size 2 = " + tempPoiTips.size());
                        tipsPanel.setVisibility(View.VISIBLE);
                        maskLayer.setVisibility(View.VISIBLE);
                        tipAdapter.addTips(tempPoiTips);
                        tipAdapter.notifyDataSetChanged();
                    }
                    if (poiItems == null || poiItems.isEmpty()) {
                        activity.showToastRes(R.string.no_result);
                    }

                }
            } else {
                hasSearchError = true;
            }
        } else {
            this.resetSearchState();
        }

        // Cleared on every outcome, so a failed or stale result does not block later searches.
        isSearching = false;

    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, done and go keys close the keyboard and the panel, and return true to consume
        // the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            this.hideSoftInput();
            this.resetSearchState();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list directly.
        Tip tip = (Tip) tipAdapter.getItem(position);
        MojiLog.debug("devuser", "onItemClick:" + tip.toString() + "  getPoint = " + tip.getPoint());
        this.hideSoftInput();
        if (tip != null && tip.getPoint() != null) {
            MojiLog.debug("devuser", "onItemClick:" + tip.getPoint()
                    .toString());
            LatLng latLng = new LatLng(tip.getPoint()
                    .getLatitude(), tip.getPoint()
                    .getLongitude());
            // Animates to the tip at zoom 18 over 1000 ms, then clears the box and closes the
            // panel.
            CameraPosition cameraPosition = new CameraPosition(latLng, 18, 0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
            searchEditText.setText("");
            resetSearchState();
            selectedLatLng = latLng;
            // Tips with adcode "air_nut" are station entries whose POI id holds "id@hardwareType".
            // For example, "123@5" gives station 123 with hardware type 5, which gets a station
            // pin and a detail request.
            if (tip.getAdcode()
                    .equals("air_nut")) {
                String locID = tip.getPoiID();
                String[] ID = locID.split("@");
                MojiLog.debug("MapViewMapFragment", " requireAndIntentDetailInfo  = " + tip.getPoiID() + "  "
                        + tip.getName() + "  " + tip.getDistrict());
                showMarker(latLng, Long.parseLong(ID[0]), Integer.parseInt(ID[1]), tip.getName(), tip.getDistrict());
                requestStationDetail(Long.parseLong(ID[0]), tip.getName(), tip.getDistrict());
            } else {
                // Any other tip gets a plain location pin.
                showSearchMarker(latLng);
            }
        } else {
            activity.showToastRes(R.string.google_no_point);
        }
    }

    private void showSearchMarker(final LatLng latLng) {
        searchMarkerOptions = new MarkerOptions();
        searchMarkerOptions.position(latLng);
        searchMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.station_icon));// 设置mark图标
        // Only one search pin is kept; the previous one is removed before the new one is added.
        if (searchMarker != null) {
            searchMarker.remove();
        }
        searchMarker = aMap.addMarker(searchMarkerOptions);// 添加到地图
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView districtView;
    }

    /**
     * Adapter for the tips list. It holds one list that setTips replaces or clears and addTips
     * appends to.
     */
    class TipAdapter extends BaseAdapter {

        List<Tip> tips;

        public TipAdapter() {
            tips = new ArrayList<Tip>();
        }

        public void setTips(List<Tip> tips) {
            // Null clears the current list in place. A non-null list is adopted by reference, so
            // later addTips calls append to the caller's list.
            if (tips == null) {
                this.tips.clear();
                this.notifyDataSetChanged();
            } else {
                this.tips = tips;
            }
        }

        public void addTips(List<Tip> tip) {
            this.tips.addAll(tip);
        }

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public Object getItem(int position) {
            return tips.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; otherwise the stored holder
            // is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.map_name_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.station_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.name);
                holder.districtView = (TextView) convertView.findViewById(R.id.district);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Tip tip = tips.get(position);
            if (Util.isNotEmpty(tip.getName())) {
                holder.titleView.setText(tip.getName());
            }
            // The district line is hidden for tips with an empty district.
            if (Util.isNotEmpty(tip.getDistrict())) {
                holder.districtView.setVisibility(View.VISIBLE);
                holder.districtView.setText(tip.getDistrict());
            } else {
                holder.districtView.setVisibility(View.GONE);
            }

            // The constant comes first, so a tip with a null adcode gets the location icon instead
            // of throwing.
            if ("air_nut".equals(tip.getAdcode())) {
                holder.iconView.setImageResource(R.drawable.icon_airnut_small);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_location_map_one);
            }
            return convertView;
        }

    }

    /**
     * Supplies the whole info window, so getInfoContents is not used. The window's icon copies the
     * bitmap of the marker's first icon.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // 自定义infowindow
        MojiLog.debug("devuser", "getInfoWindow:" + marker.getTitle());
        View infoWindow = layoutInflater.inflate(R.layout.station_map_info_window, null);
        ImageView icon = (ImageView) infoWindow.findViewById(R.id.station_info_window_icon);
        icon.setImageBitmap(marker.getIcons()
                .get(0)
                .getBitmap());
        // The title view id comes from the scan library's R class, while the icon and snippet ids
        // come from this app's R.
        TextView titleUi = ((TextView) infoWindow.findViewById(com.weldabex.code.R.id.title));
        TextView snippetUi = ((TextView) infoWindow.findViewById(R.id.station_info_window_snippet));
        titleUi.setText(marker.getTitle());
        String snippet = marker.getSnippet();
        snippetUi.setText(snippet);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * 点击事件获得方法
     */
    @Override
    public void onMapClick(LatLng point) {
        // Only markers currently on screen are checked. If several show a window, the last one in
        // the list is the one closed.
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        Marker selectedMarker = null;
        for (Marker marker : mapScreenMarkers) {
            if (marker.isInfoWindowShown()) {
                selectedMarker = marker;
            }
        }
        if (selectedMarker != null) {
            if (selectedMarker.isInfoWindowShown()) {
                selectedMarker.hideInfoWindow();
            }
        }
    }
}
