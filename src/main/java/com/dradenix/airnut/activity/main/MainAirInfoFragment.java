/*
 * Drives the home screen: a pager for the current station and its child nodes, a tips pager, a
 * weather panel, a promotional banner and power, mode and lock controls for an air purifier.
 * NutCtrl supplies the current station, and updateStation feeds it and its child nodes into the
 * station pager, the dot indicator and the tips pager. Weather arrives through
 * StationWeatherRequest and lands in updateWeather. Purifier state reaches the screen through
 * broadcasts that call syncCleanerStatus, which copies it into the cached curNode and the visible
 * node fragment. Commands go through the purifier's status setters behind a progress dialog.
 * onAttach must run before onCreateView, because the view setup reads the host activity's sizes
 * and fragment manager.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.info.AirnutNodeFragment;
import com.dradenix.airnut.activity.info.CommonWebViewActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutObserver;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.NutUpdateTitleViewEvent;
import com.dradenix.airnut.net.StationWeatherRequest;
import com.dradenix.airnut.net.data.StationWeather;
import com.dradenix.airnut.net.info.HomeTip;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomerViewPager;
import com.dradenix.airnut.view.PullToFreshContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with NutCtrl as an observer in initListeners and detaches in onDestroy, so
 * current-station changes arrive through updateCurNut for the fragment's whole life.
 */
public class MainAirInfoFragment extends BaseFragment implements View.OnClickListener, NutObserver {
    PullToFreshContainer refreshContainer;
    private LinearLayout headerLayout;
    private RelativeLayout contentLayout;
    private CustomerViewPager stationPager;
    private LinearLayout dotIndicator;
    private LinearLayout tipsContainer;
    private LinearLayout prevTipButton;
    private LinearLayout nextTipButton;
    private TextView addDeviceButton;
    private LinearLayout speedLayout;
    private RelativeLayout powerLayout;
    private ImageView powerIcon;
    private TextView powerText;
    private RelativeLayout modeLayout;
    private ImageView modeIcon;
    private TextView modeText;
    private RelativeLayout lockLayout;
    private ImageView lockIcon;
    private TextView lockText;

    private RelativeLayout weatherLayout;

    private TextView temp;
    private TextView tempHigh;
    private TextView tempLow;
    private ImageView weatherIcon;
    private TextView aqi;
    private TextView aqiDesc;
    private TextView humidity;
    private TextView windLevel;

    private RelativeLayout sportTipLayout;

    private RelativeLayout improveContainer;

    private LinearLayout bottomLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout nonCleanerLayout;
    private LinearLayout cleanerLayout;
    private RelativeLayout statusLayout;

    private CustomerViewPager tipsPager;
    private TextView headerText;

    private CustomerViewPager bannerPager;
    private LinearLayout bannerDotsContainer;
    /**
     * Rebuilt from the children of bannerDotsContainer on every updateBannerDots call, so it
     * always matches the dots in the layout rather than the banner count.
     */
    private ImageView[] dotViews;
    int dotCount;
    private BannerAdapter bannerAdapter;


    /**
     * Starts at 5 so adjustLayoutSizes can set the tips pager's offscreen limit before any prompts
     * load. updateImproveView then overwrites it with the real prompt count.
     */
    private int tipsCount = 5;
    NodeFragmentAdapter stationAdapter;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Set only by TipPageListener and read by the arrow buttons and updateImproveView. Loading new
     * prompts does not reset it.
     */
    private int curTipIndex = 0;
    private TipPagerAdapter tipsAdapter;
    private DeviceChangeReceiver deviceReceiver;

    MainAirInfoActivity activity;

    private AirPurifier_Mx purifier;


    /**
     * Stays -1 until a weather response sets it. The weather panel click opens the forecast page
     * only when it is positive.
     */
    private int stationFid = -1;
    private long lastUpdateTime = -1;


    /**
     * Last page the banner pager reported, and the base the auto-scroll handler advances from.
     */
    int bannerIndex = 0;

    /**
     * Created in initBanner, which runs inside findViews before initStationPager, so updateStation
     * can safely post the firstLoad reset message on it.
     */
    Handler handler = null;


    /**
     * Lets only one weather request through until the handler's message 2 sets the flag back to
     * true two seconds after updateStation clears it.
     */
    public boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        this.inflater = inflater;
        // Order matters: views must be bound before listeners attach and before initStationPager
        // fills the pager and calls syncCleanerStatus.
        findViews(view);
        initListeners();
        initStationPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers a new receiver, and onPause unregisters it, so purifier and
        // connectivity broadcasts only refresh the screen while it is visible.
        registerDeviceReceiver();
    }

    @Override
    public void onPause() {
        unregisterDeviceReceiver();
        super.onPause();
    }

    /**
     * The purifier is injected from outside and may stay null. Every control path checks for that
     * and shows the no-cleaner toast instead.
     */
    public void setPurifier(AirPurifier_Mx purifier) {
        this.purifier = purifier;
    }

    /**
     * Pages over a list whose first entry is the station itself and whose later entries are its
     * child nodes. For more than one entry the pager looks endless and positions wrap with modulo.
     */
    class NodeFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by the raw pager position, not the wrapped node index, so positions 1 and 4 over
         * three nodes get two different fragment instances showing the same node.
         */
        private HashMap<Integer, AirnutNodeFragment> fragmentCache = new HashMap<Integer, AirnutNodeFragment>();
        private List<NutHomeNode> nodes = new ArrayList<NutHomeNode>();
        int curPosition = 0;
        private int selectedIndex = 0;

        public NodeFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setNodes(List<NutHomeNode> nodes) {
            this.nodes = nodes;
        }

        /**
         * Wraps any pager position into the list. With 3 nodes, position 7 gives 7 % 3 = 1. An
         * empty list leaves the index at 0.
         */
        public NutHomeNode getNode(int position) {
            int nodeIndex = 0;
            if (getNodeCount() > 0) {
                nodeIndex = position % getNodeCount();
            }
            return nodes.get(nodeIndex);

        }

        /**
         * Also records the wrapped index in curPosition and rebinds the node on every call, so a
         * cached fragment always gets the node currently at that index.
         */
        public Fragment getItem(int position) {

            if (getNodeCount() > 0) {
                curPosition = position % getNodeCount();
            }
            AirnutNodeFragment result = fragmentCache.get(position);
            if (result == null) {
                result = new AirnutNodeFragment();
                if (position > -1) {
                    fragmentCache.put(position, result);
                }
            }
            result.setHomeNode(nodes.get(curPosition));
            return result;
        }


        public int getNodeCount() {

            return (nodes == null) ? 0 : nodes.size();
        }

        @Override
        public int getCount() {
            // A null list gives 0 and exactly one node gives 1, which disables swiping. Any other
            // size reports Integer.MAX_VALUE so the user can keep swiping, and getNode and getItem
            // map positions back with modulo.
            int count = 0;
            if (nodes == null) {
                count = 0;
            } else if (nodes.size() == 1) {
                count = 1;
            } else {
                count = Integer.MAX_VALUE;
            }
            return count;
        }

        /**
         * The stored index is what syncCleanerStatus passes to getItem when it picks the fragment
         * to refresh after a purifier update.
         */
        public void setSelectedIndex(int pos) {
            selectedIndex = pos;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

    }

    /**
     * Needs the activity set in onAttach for its fragment manager. The page listener receives this
     * fragment so page changes can reach its package-level methods.
     */
    private void initStationPager() {
        stationAdapter = new NodeFragmentAdapter(activity.getSupportFragmentManager());
        stationPager.setOnPageChangeListener(new AirInfoFragmentPageListener(this));

        int selectedIndex = 0;
        NutHomeNode curNode = nutCtrl.getCurStation();
        if (curNode != null && curNode.nodes != null) {
            for (int i = 0; i < curNode.nodes.size(); i++) {
                if (curNode.nodes.get(i).isSelect == 3) {
                    // Adds 1 because updateStation puts the station itself at index 0 and its
                    // child nodes after it. The first child whose isSelect equals 3 at child index
                    // 2 therefore opens on pager page 3.
                    selectedIndex = 1 + i;
                    break;
                }
            }
        }
        if (curNode != null) {
            updateStation(true, curNode, selectedIndex);
        } else {
            this.showEmptyState();
            // With no current station the screen stays in its placeholder state and still asks for
            // weather with station id 0.
            requestStationWeather(0, 600);
        }
        // Pushes any purifier readings already available into the node and the controls as soon as
        // the pager exists.
        syncCleanerStatus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast to MainAirInfoActivity, so this fragment can only be hosted by that activity.
        activity = (MainAirInfoActivity) getActivity();

    }

    private void initListeners() {
        nutCtrl.attach(this);
        weatherLayout.setOnClickListener(this);
        prevTipButton.setOnClickListener(this);
        nextTipButton.setOnClickListener(this);
        addDeviceButton.setOnClickListener(this);
        setRefreshListener();
    }


    private void findViews(View root) {
        refreshContainer = (PullToFreshContainer) root.findViewById(R.id.refresh_container);
        headerLayout = (LinearLayout) root.findViewById(R.id.layout_m_header);
        contentLayout = (RelativeLayout) root.findViewById(R.id.layout_m_map);
        dotIndicator = (LinearLayout) root.findViewById(R.id.dots);
        stationPager = (CustomerViewPager) root.findViewById(R.id.station_pager);
        tipsContainer = (LinearLayout) root.findViewById(R.id.layout_m_slide);
        prevTipButton = (LinearLayout) root.findViewById(R.id.layout_m_left);
        nextTipButton = (LinearLayout) root.findViewById(R.id.layout_m_right);
        tipsPager = (CustomerViewPager) root.findViewById(R.id.slide_pager);
        headerText = (TextView) root.findViewById(R.id.tv_m_header);
        improveContainer = (RelativeLayout) root.findViewById(R.id.layout_m_footer);
        bottomLayout = (LinearLayout) root.findViewById(R.id.layout_home);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.layout_loading);
        nonCleanerLayout = (RelativeLayout) root.findViewById(R.id.layout_tips_container);
        cleanerLayout = (LinearLayout) root.findViewById(R.id.layout_state);
        statusLayout = (RelativeLayout) root.findViewById(R.id.layout_status);

        bannerPager = (CustomerViewPager) root.findViewById(R.id.banner_pager);
        bannerDotsContainer = (LinearLayout) root.findViewById(R.id.layout_dots);
        // 天气相关
        weatherLayout = (RelativeLayout) root.findViewById(R.id.rl_weather_info);
        weatherIcon = (ImageView) root.findViewById(R.id.iv_weather_icon);
        temp = (TextView) root.findViewById(R.id.tv_weather_temp);
        tempHigh = (TextView) root.findViewById(R.id.tv_weather_temp_high);
        tempLow = (TextView) root.findViewById(R.id.tv_weather_temp_low);
        windLevel = (TextView) root.findViewById(R.id.tv_weather_wind_level);
        aqi = (TextView) root.findViewById(R.id.tv_weather_aqi);
        aqiDesc = (TextView) root.findViewById(R.id.tv_weather_aqi_desc);
        humidity = (TextView) root.findViewById(R.id.tv_weather_humidity);
        // 空气净化器相关
        sportTipLayout = (RelativeLayout) root.findViewById(R.id.layout_sport_tips);
        addDeviceButton = (TextView) root.findViewById(R.id.add_device_button);
        root.findViewById(R.id.state_power).setOnClickListener(this);
        root.findViewById(R.id.state_speed).setOnClickListener(this);
        root.findViewById(R.id.state_lock).setOnClickListener(this);
        speedLayout = (LinearLayout) root.findViewById(R.id.state_speed);
        powerLayout = (RelativeLayout) root.findViewById(R.id.rl_state_power);
        powerIcon = (ImageView) root.findViewById(R.id.iv_state_power);
        powerText = (TextView) root.findViewById(R.id.tv_state_power);
        modeLayout = (RelativeLayout) root.findViewById(R.id.state_mode);
        modeIcon = (ImageView) root.findViewById(R.id.iv_state_mode);
        modeText = (TextView) root.findViewById(R.id.tv_state_mode);
        lockLayout = (RelativeLayout) root.findViewById(R.id.rl_state_lock);
        lockIcon = (ImageView) root.findViewById(R.id.iv_state_lock);
        lockText = (TextView) root.findViewById(R.id.tv_state_lock);
        // Falls back to the placeholder right away when the account has no stations, before any
        // station data is bound.
        if (AccountKeeper.getInstance().getStationList() == null ||
                AccountKeeper.getInstance().getStationList().size() == 0) {
            showEmptyState();
        }
        // initBanner must precede initStationPager (called later from onCreateView) because it
        // creates the handler that updateStation posts to.
        initBanner();
        adjustLayoutSizes();
        initRefreshHeader();
    }

    /**
     * Hides the map content behind the loading layout and shows the fallback tips area in place of
     * the tips pager.
     */
    public void showEmptyState() {
        showPlaceholder();
        showTipsPlaceholder();
    }

    private void showPlaceholder() {
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
        if (contentLayout != null) contentLayout.setVisibility(View.GONE);
    }

    private void showTipsPlaceholder() {
        if (nonCleanerLayout != null) {
            // Picks which fallback shows: a purifier station gets the control panel, any other
            // station or no station gets the plain tips layout.
            NutHomeNode curNode = nutCtrl.getCurStation();
            if (curNode != null && NutUtils.isCleanerDevice(curNode.hardwareType))
                cleanerLayout.setVisibility(View.VISIBLE);
            else
                nonCleanerLayout.setVisibility(View.VISIBLE);
        }
        if (prevTipButton != null) prevTipButton.setVisibility(View.GONE);
        if (nextTipButton != null) nextTipButton.setVisibility(View.GONE);
        if (tipsPager != null) tipsPager.setVisibility(View.GONE);
    }

    /**
     * Only one banner image is loaded, so auto-scroll computes (0 + 1) % 1 = 0 and the pager stays
     * on its single page.
     */
    private void initBanner() {
        List<Integer> banners = new ArrayList<>();
        banners.add(R.drawable.pic_banner1);
        bannerAdapter = new BannerAdapter(banners);
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOffscreenPageLimit(0);
        bannerPager.setOnPageChangeListener(new DotPageListener());
        bannerAdapter.notifyDataSetChanged();
        updateBannerDots(0);
        handler = new AutoScrollHandler();
        // Starts the auto-scroll loop, which AutoScrollHandler keeps rescheduling every five
        // seconds while its condition holds.
        handler.sendEmptyMessageDelayed(20160516, 5000L);
    }

    /**
     * Enables every dot and disables the one for the current page, so the disabled state marks the
     * selection. Dot taps reach onClick, which has no case for them and only logs.
     */
    private void updateBannerDots(int position) {
        dotCount = bannerDotsContainer.getChildCount();
        dotViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = (ImageView) bannerDotsContainer.getChildAt(i);
            dotViews[i].setEnabled(true);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);
        }
        if (dotViews[position] != null) dotViews[position].setEnabled(false);
    }

    /**
     * Splits the content height into three bands. With height 1000, map ratio 0.5, slide ratio 0.2
     * and title offset 60, the header gets 500 - 60 = 440, the tips band 200, and the weather band
     * 1000 - 500 - 200 = 300.
     */
    private void adjustLayoutSizes() {
        int contentWidth = activity.getContentWidth();
        int contentHeight = activity.getContentHeight();
        float mapRatio = MainAirInfoActivity.getMapRatio();
        float slideRatio = MainAirInfoActivity.getSlideRatio();
        int topMargin = activity.getTitleOffset();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshContainer.getLayoutParams();
        params.topMargin = topMargin;
        refreshContainer.setLayoutParams(params);
        refreshContainer.requestLayout();

        params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        params.width = contentWidth;
        // Subtracts the title offset because the refresh container was just pushed down by that
        // margin, so the header still ends where the map share ends.
        params.height = (int) (contentHeight * mapRatio) - topMargin;
        headerLayout.setLayoutParams(params);
        headerLayout.requestLayout();
        params = (LinearLayout.LayoutParams) tipsContainer.getLayoutParams();
        params.width = contentWidth;
        params.height = (int) (contentHeight * slideRatio);
        tipsContainer.setLayoutParams(params);
        tipsContainer.requestLayout();
        tipsPager.setOffscreenPageLimit(tipsCount);
        tipsPager.setOnPageChangeListener(new TipPageListener());

        params = (LinearLayout.LayoutParams) weatherLayout.getLayoutParams();
        params.width = contentWidth;
        // Gets whatever height is left after the two truncated shares, so the three bands never
        // add up to more than the content height.
        params.height = contentHeight - (int) (contentHeight * mapRatio) - (int) (contentHeight * slideRatio);
        weatherLayout.setLayoutParams(params);
        weatherLayout.requestLayout();
    }

    private void setRefreshListener() {
        refreshContainer.setRefreshListener(new PullRefreshListener(this));
    }

    private void initRefreshHeader() {
        refreshContainer.setTextResId(R.string.main_str_pull_to_refresh);
        refreshContainer.setHeaderTextColor(ResUtil.getColor(R.color.text_color_common_white));
        refreshContainer.setHeaderColor(ResUtil.getColor(R.color.bg_common_blue));
    }

    /**
     * Can be called from the pull-refresh flow after the view is gone, hence the null check.
     */
    public void finishRefresh() {
        if (refreshContainer != null) {
            refreshContainer.onRefreshComplete(R.string.main_str_pull_to_refresh_completed);
        }
    }

    @Override
    public void onClick(View v) {
        // Util.canClick gates every button, so a click it rejects does nothing at all, not even
        // the toast.
        if (!Util.canClick()) return;
        switch (v.getId()) {
            case R.id.state_power:
                if (purifier != null) {
                    togglePower(purifier.getAirStatus().isPowerOn());
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_cleaner_tip, false);
                }
                break;
            case R.id.state_speed:
                if (purifier != null) {
                    showModeDialog(purifier.getAirStatus().getMode());
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_cleaner_tip, false);
                }
                break;
            case R.id.state_lock:
                if (purifier != null) {
                    toggleLock(purifier.getAirStatus().isLocked());
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_cleaner_tip, false);
                }
                break;
            case R.id.add_device_button:
                startActivity(new Intent(activity, AirnutAddActivity.class));
                break;
            case R.id.layout_m_left:
                // Moves back only from a page after the first and only when tips are loaded. The
                // next case mirrors this at the last index, tipsCount - 1.
                if (tipsPager != null && curTipIndex > 0
                        && tipsAdapter != null && tipsAdapter.getCount() > 0) {
                    EventManager.getInstance().track(EVENT_TAG.TIPS_SLIDE);
                    tipsPager.arrowScroll(View.FOCUS_LEFT);
                }
                break;
            case R.id.layout_m_right:
                if (tipsPager != null && curTipIndex < tipsCount - 1
                        && tipsAdapter != null && tipsAdapter.getCount() > 0) {
                    EventManager.getInstance().track(EVENT_TAG.TIPS_SLIDE);
                    tipsPager.arrowScroll(View.FOCUS_RIGHT);
                }
                break;
            case R.id.rl_weather_info://天气信息
                NutHomeNode curNode = nutCtrl.getCurStation();
                MojiLog.debug("MainAirInfoFragment", "mRlWeatherInfo " + (curNode != null ? curNode.cityId : 3L));
                // stationFid is only positive after a successful weather response, so earlier taps
                // are ignored.
                if (stationFid > 0) {
                    EventManager.getInstance().track(EVENT_TAG.WEATHER_H5_ENTER);
                    Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
                    intent.putExtra(
                            "web_url",
                            "http://cdn.weather-portal.example/html5/forecast/weather/index.html?city_show=0&channelno=5280&platform=wnl&&download_complex=1&cityid="
                                    + stationFid);
                    intent.putExtra(
                            "web_title",
                            "晴空气象每日天气预报");
                    this.startActivity(intent);
                }
                break;
            default:
                MojiLog.debug("MainAirInfoFragment", "null click  = " + v.getId());
        }
    }

    /**
     * Binds a station and its child nodes to the pager. isSwichCurNode forces the dot indicator to
     * rebuild, and pos is the pager page to show.
     */
    void updateStation(boolean isSwichCurNode, NutHomeNode node, int pos) {
        if (node == null) {
            showEmptyState();
            sportTipLayout.setVisibility(View.GONE);
        } else {
            if (NutUtils.isCleanerDevice(node.hardwareType)) {
                cleanerLayout.setVisibility(View.VISIBLE);
                nonCleanerLayout.setVisibility(View.GONE);
                showSwitcherState();
            } else {
                nonCleanerLayout.setVisibility(View.VISIBLE);
                cleanerLayout.setVisibility(View.GONE);
            }
            // Pager order is the station first, then its child nodes in list order.
            // initStationPager relies on this when it adds 1 to a child index.
            List<NutHomeNode> nodes = new ArrayList<NutHomeNode>();
            nodes.add(node);
            if (node.nodes != null && node.nodes.size() > 0) {
                nodes.addAll(node.nodes);
            }
            updateDotIndicator(isSwichCurNode, nodes.size(), pos);
            stationAdapter.setNodes(nodes);
            // Setting the adapter again resets the pager's pages, so the new node list takes
            // effect before setCurrentItem moves to pos.
            stationPager.setAdapter(stationAdapter);
            stationAdapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            stationPager.setCurrentItem(pos, true);
            updateImproveView(node);
            // Title updates go out over EventBus only when pos is a valid index into the freshly
            // built list.
            if (nodes.size() > pos) EventBus.getDefault().post(new NutUpdateTitleViewEvent(nodes.get(pos)));
            // The sport tip needs both NutUtils.isSportDevice and an id above 9000000, and it
            // stays hidden once Util.isSportTipClosed reports it closed.
            if (NutUtils.isSportDevice(node.id) && node.id > 9000000 && !Util.isSportTipClosed()) {
                sportTipLayout.setVisibility(View.VISIBLE);
            } else {
                sportTipLayout.setVisibility(View.GONE);
            }
            if (firstLoad) {
                firstLoad = false;
                // Message 2 sets firstLoad back after two seconds. A second updateStation within
                // that window therefore skips the weather request.
                handler.sendEmptyMessageDelayed(2, 2 * 1000);
                requestStationWeather(node.id, node.cityId);
            }
        }
    }


    /**
     * Hidden for fewer than two pages. Otherwise it re-highlights the existing dots when the count
     * matches and the station did not change, and rebuilds them in every other case.
     */
    private void updateDotIndicator(boolean isSwichCurNode, int imagesCount, int pos) {
        if (imagesCount < 2) {
            dotIndicator.setVisibility(View.GONE);
        } else {
            dotIndicator.setVisibility(View.VISIBLE);
            // Wraps the pager position. With 3 dots and pos 4, dot 1 is highlighted.
            int curIndex = pos % imagesCount;
            if (dotIndicator != null) {
                if (!isSwichCurNode && dotIndicator.getChildCount() == imagesCount) {
                    for (int i = 0; i < dotIndicator.getChildCount(); i++) {
                        ((ImageView) dotIndicator.getChildAt(i)).setImageResource(R.drawable.shape_page_dot_unselected);
                    }
                    ImageView curNode = (ImageView) dotIndicator.getChildAt(curIndex);
                    MojiLog.error("MainAirInfoFragment", " curNode = " + curNode);
                    if (curNode != null) {
                        curNode.setImageResource(R.drawable.shape_page_dot_selected);
                    }
                } else {
                    // On rebuild the first dot is always marked selected, whatever pos was passed.
                    dotIndicator.removeAllViews();
                    for (int i = 0; i < imagesCount; i++) {// dot热点,根据图片数量确定dot数量
                        ImageView dot = new ImageView(activity);
                        if (i == 0) {
                            dot.setImageResource(R.drawable.shape_page_dot_selected);
                        } else {
                            dot.setImageResource(R.drawable.shape_page_dot_unselected);
                        }
                        setDotLayout(dot, 7, 0, 7, 0);
                        dotIndicator.addView(dot);
                    }
                }
                dotIndicator.invalidate();
            }
        }
    }

    public static void setDotLayout(ImageView dot, int height, int paddingLeft, int paddingRight, int paddingBottom) {
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the fixed 6-unit side margins are applied. The height and padding arguments do not
        // affect the result.
        pointParams.setMargins(6, 0, 6, 0);
        dot.setLayoutParams(pointParams);
    }

    /**
     * Switches the tips area from the fallback layout to the pager when the node has prompts.
     * Otherwise it returns to the placeholder.
     */
    private void updateImproveView(NutHomeNode node) {
        MojiLog.debug("MainAirInfoFragment", " stationDetail updateImproveView 11..");
        if (node.prompts != null && node.prompts.size() > 0) {
            MojiLog.debug("MainAirInfoFragment", " stationDetail updateImproveView 22..");
            nonCleanerLayout.setVisibility(View.GONE);
            prevTipButton.setVisibility(View.INVISIBLE);
            nextTipButton.setVisibility(View.INVISIBLE);
            tipsPager.setVisibility(View.VISIBLE);
            tipsAdapter = null;
            tipsCount = node.prompts.size();
            // With one prompt there is nowhere to go, so the next arrow stays hidden. From two
            // prompts on it shows.
            if (tipsCount < 2) {
                nextTipButton.setVisibility(View.INVISIBLE);
            } else {
                nextTipButton.setVisibility(View.VISIBLE);
            }
            if (curTipIndex == 0) {
                prevTipButton.setVisibility(View.INVISIBLE);
            }
            // A fresh adapter per node. Its getItemPosition returns POSITION_NONE, so the pager
            // rebuilds every page instead of keeping the last station's tips.
            tipsAdapter = new TipPagerAdapter(node.prompts);
            tipsPager.setAdapter(tipsAdapter);
            tipsAdapter.notifyDataSetChanged();
        } else {
            MojiLog.debug("MainAirInfoFragment", " stationDetail updateImproveView 33..");
            showTipsPlaceholder();
        }
    }

    void updateWeather(StationWeather weather) {
        if (weather != null) {
            // Saving fid here is what enables the weather panel click in onClick.
            stationFid = weather.fid;
            weatherIcon.setImageResource(UiUtil.getIconResId(weather.icon));
            temp.setText(weather.temp + "°");
            tempHigh.setText(weather.tempHigh + "°");
            tempLow.setText(weather.tempLow + "°");
            windLevel.setText(weather.windLevel + "");
            aqi.setText(weather.aqi + "");
            aqiDesc.setText(weather.aqiDesc);
            humidity.setText(weather.humidity + "");
        }
    }

    /**
     * The callback gets a reference to this fragment so the response can be passed on to
     * updateWeather.
     */
    private void requestStationWeather(long stationId, long cityId) {
        StationWeatherRequest request = new StationWeatherRequest(AccountKeeper.getSnsId(), cityId, stationId,
                new StationWeatherCallback(this));
        request.doRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in initListeners. Without it NutCtrl would keep calling a
        // destroyed fragment.
        nutCtrl.detach(this);
        MojiLog.debug("MainAirInfoFragment", " onDestory ...");
    }

    class TipPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            curTipIndex = arg0;
            MojiLog.debug("MainAirInfoFragment", "onPageSelected mCurPageIndex = " + curTipIndex);
            // Arrow visibility follows the page. With 3 tips, page 0 hides the previous arrow,
            // page 1 shows both and page 2 hides the next arrow.
            if (curTipIndex >= tipsCount - 1) {
                nextTipButton.setVisibility(View.INVISIBLE);
                prevTipButton.setVisibility(View.VISIBLE);
            } else {
                if (curTipIndex == 0) {
                    prevTipButton.setVisibility(View.INVISIBLE);
                    nextTipButton.setVisibility(View.VISIBLE);
                } else {
                    prevTipButton.setVisibility(View.VISIBLE);
                    nextTipButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Pages the prompt list of one node. Each page is an item_tip view with a description and a
     * content line.
     */
    class TipPagerAdapter extends PagerAdapter {
        private List<HomeTip> tips;

        public TipPagerAdapter(List<HomeTip> tips) {
            this.tips = tips;
        }

        @Override
        public int getCount() {
            return tips == null ? 0 : tips.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a view already sitting at that index of the container and inflates one only
            // when the slot is empty.
            View v = container.getChildAt(position);
            TipViewHolder holder = null;
            if (v == null) {
                holder = new TipViewHolder();
                v = inflater.inflate(R.layout.item_tip, null);
                holder.descText = (TextView) v.findViewById(R.id.tv_tip_desc);
                holder.tipsText = (TextView) v.findViewById(R.id.tv_tip_content);
                // Inserts at the page's index, but falls back to appending when the container has
                // fewer children than that index.
                try {
                    container.addView(v, position);
                } catch (IndexOutOfBoundsException e) {
                    container.addView(v);
                }
                container.setTag(holder);
            } else {
                holder = (TipViewHolder) v.getTag();
            }
            if (tips != null && position < tips.size() && holder != null) {
                if (holder.descText != null) {
                    holder.descText.setText(tips.get(position).desc);
                }
                if (holder.tipsText != null) {
                    holder.tipsText.setText(tips.get(position).tips);
                }
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class TipViewHolder {
        TextView descText;
        TextView tipsText;
    }

    @Override
    public void updateNutList(List<NutHomeNode> listNutStation) {

    }

    @Override
    public void updateCurNut(NutHomeNode curNut) {
        // Hands the node to SelectNodeIndexTask on the UI thread, since it ends up touching views.
        activity.runOnUiThread(new SelectNodeIndexTask(this, curNut));
    }

    @Override
    public void updateCurNutId(long nodeId) {

    }

    @Override
    public void updateCurNutNode(NutHomeNode node) {

    }


    /**
     * 空气净化器相关
     */
    NutCtrl nutCtrl = NutCtrl.getInstance();
    /**
     * Field initializers run in textual order, so nutCtrl exists by this line. The station is
     * captured once, at construction, and the purifier sync methods keep writing into this same
     * object.
     */
    private NutHomeNode curNode = nutCtrl.getCurStation();

    @Override
    public void onDestroyView() {
        // Stops the banner auto-scroll so its handler no longer moves a pager whose view is gone.
        if (handler != null) handler.removeMessages(20160516);
        super.onDestroyView();
    }

    /**
     * Copies the purifier's live state into curNode: offline and power flags as 1 or 0, mode as
     * speed, lock, and the sensor readings with their derived level texts. It then refreshes the
     * selected node fragment and the control buttons.
     */
    final void syncCleanerStatus() {
        // Runs only for a purifier station with a purifier attached. Otherwise the node and the
        // controls are left unchanged.
        if (curNode != null && purifier != null &&
                NutUtils.isCleanerDevice(curNode.hardwareType)) {
            if (purifier.isOffline()) {
                curNode.isOffLine = 1;
            } else {
                curNode.isOffLine = 0;
            }
            curNode.power = purifier.getAirStatus().isPowerOn() ? 1 : 0;
            curNode.speed = purifier.getAirStatus().getMode();
            curNode.lock = purifier.getAirStatus().isLocked() ? 1 : 0;
            curNode.datas.temp = purifier.getSensor().getTemperature();
            curNode.datas.tempDesc = NutUtils.getTempLevel(curNode.datas.temp).desc;
            curNode.datas.humidity = purifier.getSensor().getHumidity();
            curNode.datas.humidityDesc = NutUtils.getHumLevel(curNode.datas.humidity).desc;
            curNode.datas.voc = purifier.getSensor().getVoc();
            curNode.datas.pm25 = purifier.getSensor().getPm25();
            curNode.datas.pm25Level = NutUtils.getPM25Level(curNode.datas.pm25).level;
            curNode.datas.pm25Desc = NutUtils.getPM25Level(curNode.datas.pm25).desc;
            curNode.datas.detectTime = System.currentTimeMillis();
            curNode.hardwareType = DeviceType.AIR_CLEANER.getValue();

            NodeFragmentAdapter adapter = stationAdapter;
            // getItem returns the cached fragment for the selected index, or creates one, and also
            // rebinds the node at that index before refreshData pushes curNode into it.
            AirnutNodeFragment fragment = (AirnutNodeFragment) adapter.getItem(adapter.getSelectedIndex());
            if (fragment != null)
                fragment.refreshData(curNode);
            showSwitcherState();
        }
    }

    /**
     * Same copy as syncCleanerStatus, but it persists the result through NutCtrl instead of
     * refreshing the views. It returns curNode whether or not anything was copied, so the result
     * can be null.
     */
    public NutHomeNode syncCurNode() {
        if (curNode != null && purifier != null &&
                NutUtils.isCleanerDevice(curNode.hardwareType)) {
            if (purifier.isOffline()) {
                curNode.isOffLine = 1;
            } else {
                curNode.isOffLine = 0;
            }
            curNode.power = purifier.getAirStatus().isPowerOn() ? 1 : 0;
            curNode.speed = purifier.getAirStatus().getMode();
            curNode.lock = purifier.getAirStatus().isLocked() ? 1 : 0;
            curNode.datas.temp = purifier.getSensor().getTemperature();
            curNode.datas.tempDesc = NutUtils.getTempLevel(curNode.datas.temp).desc;
            curNode.datas.humidity = purifier.getSensor().getHumidity();
            curNode.datas.humidityDesc = NutUtils.getHumLevel(curNode.datas.humidity).desc;
            curNode.datas.voc = purifier.getSensor().getVoc();
            curNode.datas.pm25 = purifier.getSensor().getPm25();
            curNode.datas.pm25Level = NutUtils.getPM25Level(curNode.datas.pm25).level;
            curNode.datas.pm25Desc = NutUtils.getPM25Level(curNode.datas.pm25).desc;
            curNode.datas.detectTime = System.currentTimeMillis();
            curNode.hardwareType = DeviceType.AIR_CLEANER.getValue();
            nutCtrl.updateSportData(curNode);
            nutCtrl.saveStationList();
        }
        return curNode;
    }

    /**
     * Empty marker annotation. Its only use is on the mode parameter of showModeState.
     */
    public @interface AIR_Mode {
    }


    private void showSwitcherState() {
        // A null purifier throws inside this block, and the catch turns that into a log line, so
        // the controls simply keep their previous state.
        try {
            showLockState(purifier.getAirStatus().isLocked());
            // Only modes 0, 4 and 5 update the mode icon. Any other value leaves the previous icon
            // showing.
            switch (purifier.getAirStatus().getMode()) {
                case 0:
                    showModeState(true, 0);
                    break;
                case 4:
                    showModeState(true, 4);
                    break;
                case 5:
                    showModeState(true, 5);
                    break;
            }
            // Applied last so that a powered-off purifier clears the mode and lock highlights set
            // just above.
            showPowerState(purifier.getAirStatus().isPowerOn());
        } catch (Exception e) {
            e.printStackTrace();
            MojiLog.error("MainAirInfoFragment", "showSwitcherState_Ex: " + e.getMessage());
        }

    }

    private void showPowerState(boolean b) {
        powerLayout.setSelected(b);
        powerText.setSelected(b);
        powerIcon.setSelected(b);
        // When off, the mode shows the neutral icon and the lock shows as released, whatever the
        // device reports.
        if (!b) {
            showModeState(b, 0);
            showLockState(b);
        }
    }

    /**
     * Modes 0, 4 and 5 select the auto, silent and manual icons, as the mode buttons send them.
     * An unselected state shows the neutral icon.
     */
    private void showModeState(boolean b, @AIR_Mode int mode) {
        modeLayout.setSelected(b);
        modeText.setSelected(b);
        if (b) {
            switch (mode) {
                case 0:
                    modeIcon.setImageResource(R.drawable.ic_home_mode_auto);
                    break;
                case 4:
                    modeIcon.setImageResource(R.drawable.ic_home_mode_slient);
                    break;
                case 5:
                    modeIcon.setImageResource(R.drawable.ic_home_mode_manual);
                    break;
            }
        } else {
            modeIcon.setImageResource(R.drawable.ic_home_mode);
        }
    }

    private void showLockState(boolean b) {
        lockLayout.setSelected(b);
        lockIcon.setSelected(b);
        lockText.setSelected(b);
    }

    private void showProgress(String msg) {
        // Cancels any dialog already shown, so at most one progress dialog is held at a time.
        dismissProgress();
        progressDialog = ProgressDialog.show(getContext(), null, msg);
    }

    /**
     * Package-level so the command callbacks can close the wait dialog once the purifier answers.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Sends the opposite of the given power state. It needs network access and an online purifier,
     * and each failed check shows its own toast.
     */
    private void togglePower(boolean powerState) {
        if (purifier != null && android.R.attr.mode != purifier.getAirStatus().getMode()) {
            if (Util.isNetworkAvailable(getContext())) {
                if (!purifier.isOffline()) {
                    showProgress(getString(R.string.main_pls_wait));
                    purifier.getAirStatus().setPower(!powerState, new CleanerModeCallback(this));
                } else {
                    ToastUtil.showToast(getContext(), R.string.air_info_cleaner_disconnected_tip, false);
                }
            } else {
                ToastUtil.showToast(getContext(), R.string.no_network, false);
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.no_cleaner_tip, false);
        }
        // Runs on every path, so the controls are redrawn from the purifier's current state at
        // once, before any command response arrives.
        syncCleanerStatus();
    }

    /**
     * The dialog marks the current mode (0, 4 or 5) as selected, and each button's listener
     * receives the dialog and this fragment so it can call setMode.
     */
    private void showModeDialog(int mode) {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog_Color);
        dialog.setContentView(R.layout.dialog_mode);
        dialog.setCanceledOnTouchOutside(true);
        switch (mode) {
            case 0:
                dialog.findViewById(R.id.iv_mode_auto_selected).setSelected(true);
                break;
            case 4:
                dialog.findViewById(R.id.iv_mode_slient_selected).setSelected(true);
                break;
            case 5:
                dialog.findViewById(R.id.iv_mode_manual_selected).setSelected(true);
                break;
        }
        dialog.findViewById(R.id.btn_auto_mode).setOnClickListener(new ModeAutoClickListener(this, dialog));
        dialog.findViewById(R.id.btn_manual_mode).setOnClickListener(new ModeManualClickListener(this, dialog));
        dialog.findViewById(R.id.btn_slient_mode).setOnClickListener(new ModeSilentClickListener(this, dialog));
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // Offsets the centred dialog vertically by the speed control's height.
        p.y = speedLayout.getHeight();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
        window.setAttributes(p);
        window.setWindowAnimations(R.style.Dialog_Animation);
        dialog.show();
    }

    /**
     * Sends a mode only when it differs from the current one. It also requires network access, an
     * online purifier and power on.
     */
    void setMode(int mode) {
        if (purifier != null) {
            if (mode != purifier.getAirStatus().getMode()) {
                if (Util.isNetworkAvailable(getContext())) {
                    if (!purifier.isOffline()) {
                        // A powered-off purifier refuses mode changes and shows a toast here
                        // instead of sending the command.
                        if (purifier.getAirStatus().isPowerOn()) {
                            showProgress(getString(R.string.main_pls_wait));
                            purifier.getAirStatus().setMode(mode, new CleanerFilterCallback(this));
                        } else {
                            ToastUtil.showToast(getContext(), R.string.cleaner_disconnected_tip_for_close);
                        }
                    } else {
                        ToastUtil.showToast(getContext(), R.string.air_info_cleaner_disconnected_tip);
                    }
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_network);
                }
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.no_cleaner_tip);
        }
        syncCleanerStatus();
    }

    /**
     * Sends the opposite of the given lock state. Like setMode, it needs the purifier online and
     * powered on.
     */
    private void toggleLock(boolean lockState) {
        if (purifier != null && android.R.attr.mode != purifier.getAirStatus().getMode()) {
            if (Util.isNetworkAvailable(getContext())) {
                if (!purifier.isOffline()) {
                    if (purifier.getAirStatus().isPowerOn()) {
                        showProgress(getString(R.string.main_pls_wait));
                        purifier.getAirStatus().setLock(!lockState, new CleanerPowerCallback(this));
                    } else {
                        ToastUtil.showToast(getContext(), R.string.cleaner_disconnected_tip_for_close, false);
                    }
                } else {
                    ToastUtil.showToast(getContext(), R.string.air_info_cleaner_disconnected_tip, false);
                }
            } else {
                ToastUtil.showToast(getContext(), R.string.no_network, false);
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.no_cleaner_tip, false);
        }
        syncCleanerStatus();
    }

    private void registerDeviceReceiver() {
        // A new receiver on every resume. The filter covers connectivity changes and the
        // purifier's connection, sensor and status broadcasts.
        deviceReceiver = new DeviceChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.ozner.manager.device.change");
        intentFilter.addAction("com.ozner.device.connecting");
        intentFilter.addAction("com.ozner.device.disconnected");
        intentFilter.addAction("com.ozner.device.connected");
        //Cleaner
        intentFilter.addAction("com.ozner.AirPurifier.Sensor.Changed");
        intentFilter.addAction("com.ozner.AirPurifier.Status.Changed");
        // Registered on the fragment's context, which must be the same context
        // unregisterDeviceReceiver later uses.
        getContext().registerReceiver(deviceReceiver, intentFilter);
    }

    private void unregisterDeviceReceiver() {
        // The receiver is unregistered whenever the fragment still has a context, including
        // while it is being removed.
        boolean isFragmentAlive = getContext() != null;
        if (isFragmentAlive && deviceReceiver != null) {
            getContext().unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

    class DeviceChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores which action arrived. Every matching broadcast triggers a full sync of node
            // data and controls.
            syncCleanerStatus();
        }
    }

    private class DotPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps bannerIndex in step with manual swipes, so auto-scroll continues from the page
            // the user left.
            bannerIndex = position;
            updateBannerDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20160516:
                    // The banner keeps cycling only while there is no activity or no station. Once
                    // stations exist the message is not posted again and the loop stops.
                    if (activity == null || nutCtrl.getStationList() == null || nutCtrl.getStationList().size() <= 0) {
                        int imageCount = bannerAdapter.getCount();
                        // Wraps to the first page after the last one. With 3 banners, index 2
                        // becomes (2 + 1) % 3 = 0.
                        int nextPosition = (bannerIndex + 1) % imageCount;
                        bannerPager.setCurrentItem(nextPosition, true);
                        // Reposts itself every five seconds, and only onDestroyView removes this
                        // message.
                        handler.sendEmptyMessageDelayed(20160516, 5000);
                    }
                    break;
                // Re-enables the weather request that updateStation blocked two seconds earlier.
                case 2:
                    firstLoad = true;
                    break;
            }
        }

    }

    /**
     * Holds drawable resource ids, one page each, and each page gets a BuyAirnutClickListener on
     * its image.
     */
    class BannerAdapter extends PagerAdapter {
        final MainAirInfoFragment fragment = MainAirInfoFragment.this;
        private List<Integer> icons = new ArrayList<Integer>();

        public BannerAdapter(List<Integer> icons) {
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Reuses a child already at this index and inflates item_banner only when there is
            // none.
            View v = view.getChildAt(position);
            ImageViewHolder holder = null;
            if (v == null) {
                holder = new ImageViewHolder();
                v = inflater.inflate(R.layout.item_banner, null);
                holder.icon = (ImageView) v.findViewById(R.id.iv_banner);
                // Adds the view only when the container has at least position children, so the
                // insert index is never out of range.
                if (view.getChildCount() >= position) {
                    view.addView(v, position);
                    v.setTag(holder);
                }
            } else {
                holder = (ImageViewHolder) v.getTag();
            }
            holder.icon.setImageResource(icons.get(position));
            holder.icon.setOnClickListener(new BuyAirnutClickListener(this));
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    }

    class ImageViewHolder {
        ImageView icon;
    }
}
