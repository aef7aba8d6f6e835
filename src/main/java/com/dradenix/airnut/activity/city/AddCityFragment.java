/*
 * Drives the add-city screen, which shows a grid of hot cities under a search header and switches
 * to a search results list when the search entry is tapped. Setup in onCreateView runs in a fixed
 * order: initDimensions reads sizes, opens the city database and builds the hot-city and result
 * data; initViews finds and resizes the views; bindListeners then attaches handlers to them. Mode
 * switches are posted through a Handler, so showing search or going back to hot cities happens on
 * a later message, not inside the click. Typed text is searched in the city database as the user
 * types. A city delivered to the handler in a Bundle is saved through CityManager, announced on
 * EventBus, and the activity is closed.
 */
package com.dradenix.airnut.activity.city;


import com.dradenix.airnut.util.UiUtil;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.AddCityEvent;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.database.CitySqlite;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomGridView;
import com.dradenix.airnut.view.EditTextCancelable;
import com.dradenix.airnut.view.FullBannerPullToFreshContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCityFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Runs the fragment's deferred UI work on the looper of the thread that created the fragment,
     * choosing by msg.what. Code 1 scrolls back to hot cities, 2 shows search results, 112 shows
     * the network-unavailable toast, and 1002 adds the city described by the Bundle in msg.obj.
     */
    private static class CityFragmentHandler extends Handler {
        private final WeakReference<AddCityFragment> fragmentRef;
        private AddCityFragment fragment;

        public CityFragmentHandler(AddCityFragment fragment) {
            fragmentRef = new WeakReference<AddCityFragment>(fragment);
            this.fragment = fragmentRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.scrollToHotCities();
                        break;
                    case 2:
                        fragment.showSearchResults();
                        break;
                    case 112:
                        Toast.makeText(fragment.getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                        break;
                    case 1002:// 添加城市
                        fragment.addCityFromBundle((Bundle) msg.obj);
                        break;
                    case 1122: {
                        int arg1 = msg.arg1;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    static final String TAG = AddCityFragment.class.getSimpleName();

    EditTextCancelable searchInput;// 搜索文本框
    // 城市SQLite
    private CitySqlite database;
    // 热门城市
    private List<ICityInfo> hotCities = new ArrayList<>();
    // 城市自选列表
    private List<CityInfo> cityList = new ArrayList<>();
    /**
     * Rows that match the current search text. The list is refilled in place by querySearchResults
     * and was handed to resultAdapter when initDimensions built it.
     */
    private List<ICityInfo> searchResults = new ArrayList<>();
    // 搜索结果的Adapter
    private CityListResultAdapter resultAdapter;
    // 热门城市的Adapter
    private CityGridAdapter gridAdapter;
    private ListView searchListView;// search list
    private LinearLayout emptyLayout;

    private InputMethodManager inputMethodManager;

    View emptyView;
    private View headerContainer, listHeaderContainer, listHeaderView;
    private CustomGridView hotCityGrid;
    private ListView cityListView;
    private TextView emptyTextView;
    private View cancelView;
    TextView tipText;
    private RelativeLayout searchEntry, // 搜索框背景
            bottomLayout,
            topLayout;

    RelativeLayout headerLayout;
    private ImageView emptyImage,
            headerIcon,
            listHeaderIcon,
            confirmView;
    ImageView tipIcon,
            bannerImage;
    FullBannerPullToFreshContainer pullToRefresh;
    LinearLayout tipLayout;
    /**
     * Read from dimension resources in initDimensions. On API 19 and above, initViews overwrites
     * translationLimit with the status bar height added.
     */
    float topMargin,
            translationLimit;
    AccelerateDecelerateInterpolator interpolator;
    /**
     * statusBarOffset is the search layout's top margin, plus the status bar height only below API
     * 19. gridOffset is the hot-city grid's top padding. Both are pixel values set in
     * initDimensions.
     */
    private int statusBarOffset,
            gridOffset;
    /**
     * headerHeight is computed once in initDimensions. showSearchResults combines it with
     * headerOffset to choose the list scroll distance and the header translation.
     */
    int headerOffset,
            headerHeight;
    private String searchKeyword;
    /**
     * searchMode becomes true in showSearchResults and false again in cancelSearch.
     */
    boolean isLoading,
            searchMode;

    /**
     * Created along with the fragment, so it posts to the creating thread's looper. It is also
     * passed to the result adapter and the grid adapter.
     */
    private Handler handler = new CityFragmentHandler(this);


    /**
     * initDimensions runs before initViews so that the API 19 translationLimit set in initViews is
     * the value that remains. bindListeners runs last because it attaches to views that initViews
     * looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_city, container, false);
        initDimensions();
        initViews(view);
        bindListeners();
        return view;
    }


    /**
     * Both flags are set back to true by cancelSearch when the screen returns to the hot-city
     * list.
     */
    boolean topVisible = true,
            bottomVisible = true;


    /**
     * Every view used here must already have been assigned by initViews. The fragment itself
     * receives the clicks and the text changes.
     */
    private void bindListeners() {
        searchEntry.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        pullToRefresh.setRefreshListener(new AddCityRefreshListener(this));
        pullToRefresh.setScrollListener(new AddCityScrollListener(this));
        searchInput.setOnFocusChangeListener(new AddCityFocusListener(this));
        searchInput.addTextChangedListener(this);
        searchInput.setDrawableRightListener(new AddCityClearListener(this));
        cityListView.setOnScrollListener(new AddCityAbsScrollListener(this));
    }


    /**
     * 转场效果变化的属性rect
     */
    private final RectF startRect = new RectF(),
            endRect = new RectF();


    /**
     * apply a transition based on the scroll of the headers
     *
     * @param headerView          the view to transition
     * @param headerMeasurementIn the view to measure for state information
     * @param listScrollY         factor applied to the translation
     */
    void applyTransition(View headerView, View headerMeasurementIn, float listScrollY) {
        // Moves headerView toward the centre of headerMeasurementIn in proportion to listScrollY.
        // The X shift is the difference between the centres times the factor. The Y shift is 0.8
        // of the centre difference times the factor; headerLayout's current translation is
        // subtracted from it and the result is scaled by 2/3. Example: centres 100px apart
        // horizontally and 50px vertically, factor 0.5, header translation 0: X becomes 50, and Y
        // becomes 20 × 2/3, about 13.3.
        float headerWidth,
                headerHeight,
                translateX,
                translateY;

        captureViewBounds(startRect, headerView);
        captureViewBounds(endRect, headerMeasurementIn);

        headerWidth = startRect.width();
        headerHeight = startRect.height();

        // A view that has not been laid out yet has zero size, so it is left where it is instead
        // of being moved by empty bounds.
        if (headerWidth == 0 || headerHeight == 0) {
            return;
        }

        // transform the calculated bounds based upon the pixel scroll of the list
        translateX = 0.5f * ((endRect.left + endRect.right - startRect.left - startRect.right) * listScrollY);
        translateY = 0.4f * ((endRect.top + endRect.bottom - startRect.top - startRect.bottom) * listScrollY);

        headerView.setTranslationX(translateX);
        headerView.setTranslationY((translateY - headerLayout.getTranslationY())
                * 2 / 3);

    }


    /**
     * 捕捉view的长宽属性
     */
    private RectF captureViewBounds(RectF bounds, View view) {
        // Uses layout positions relative to the parent, so any translation already applied to the
        // view is not included.
        bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return bounds;
    }


    /**
     * clamp the value between low and high
     */
    public static float clamp(float value, float low, float high) {
        // Example: clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0. If low is greater than
        // high, the result is always low.
        return Math.max(Math.min(value, high), low);
    }

    /**
     * 获取城市列表的Y轴滚动距离
     *
     * @return y轴滚动距离
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getListScrollY() {
        // Estimates how many pixels the list has scrolled from the first visible row's top. It
        // adds the header's height once the header has scrolled away and assumes every row is as
        // tall as the first visible one. Example: first visible position 2, row top -40, row
        // height 200, header 150 gives 40 + 150 + 400 = 590. With no children laid out, the result
        // is 0.
        int listScroll = 0, visibleItem;
        View childView = cityListView.getChildAt(0);

        if (childView != null) {
            visibleItem = cityListView.getFirstVisiblePosition();
            listScroll = -childView.getTop() + (visibleItem >= 1 ? headerContainer.getHeight() : 0) + visibleItem * childView.getHeight();
        }

        return listScroll;
    }


    /**
     * 切换到搜索城市
     */
    final void enterSearchMode() {
        // Resets isFirstLayout so the hot-city row measures its padding again the next time it is
        // inflated. The actual view switch is left to showSearchResults, which runs on a later
        // handler message.
        isFirstLayout = true;
        Message msg = new Message();
        msg.what = SHOW_SEARCH;
        handler.sendMessage(msg);
    }


    /**
     * 获取初始布局属性
     */
    private void initDimensions() {
        // Uses getContext and getActivity, so it must run while the fragment is attached.
        Context context = getContext();
        topMargin = context.getResources().getDimension(R.dimen.add_city_banner_margin);
        translationLimit = context.getResources().getDimension(R.dimen.search_margin_bottom);
        interpolator = new AccelerateDecelerateInterpolator();
        int searchHeight = getResources().getDimensionPixelSize(R.dimen.add_city_search_bar_height);
        int searchPadding = getResources().getDimensionPixelSize(R.dimen.search_layout_padding_bottom);

        statusBarOffset = (int) context.getResources().getDimension(R.dimen.search_layout_margin_top);
        int statusBarHeight = Util.getStatusBarHeight();

        // 适配4.4状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            searchHeight += statusBarHeight;
            searchPadding += statusBarHeight;
        } else {
            statusBarOffset += statusBarHeight;
        }
        gridOffset = getResources().getDimensionPixelSize(R.dimen.city_grid_padding_top);

        // From API 19 on, the status bar height was added to both the search height and the
        // padding, so it cancels out here. Below 19 it goes into statusBarOffset instead. Example:
        // search height 120, padding 30 and grid offset 40 give -50.
        headerHeight = -searchHeight + searchPadding + gridOffset;

        // 初始化城市数据库
        database = new CitySqlite(getActivity());
        //初始化热门城市列表
        hotCities = database.getHotCities();
        // The location entry is always put at position 0, ahead of the hot cities read from the
        // database. createLocationCityInfo also replaces cityList with CityManager's list, so the
        // result adapter built next receives that list.
        hotCities.add(0, createLocationCityInfo());
        //初始化搜索结果列表
        resultAdapter = new CityListResultAdapter(getContext(), searchResults, cityList, handler, false);
    }


    /**
     * 创建定位得到的城市信息
     *
     * @return 定位城市信息
     */
    private CityInfo createLocationCityInfo() {
        // Builds an entry with id -99 whose name is the location string. If the saved city list
        // already holds an entry with id -99, that entry's name is used instead. As a side effect,
        // cityList is replaced by CityManager's current list.
        CityInfo locationCity = new CityInfo();
        locationCity.mCityId = -99;
        locationCity.mCityName = getContext().getString(R.string.location);

        //判断是否已经添加过自动定位
        cityList = CityManager.getInstance().getCityList();
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).mCityId == -99) {
                locationCity.mCityName = cityList.get(i).mCityName;
                break;
            }
        }
        return locationCity;
    }

    /**
     * 初始化布局文件
     */
    private void initViews(View view) {
        // Finds the views. On API 19 and above it also enlarges the header backgrounds, the banner
        // and the top and bottom bars by the status bar height.
        pullToRefresh = (FullBannerPullToFreshContainer) view.findViewById(R.id.pull_to_refresh_addcity);
        // The refresh trigger height is 80% of the search layout's top margin, taken as a positive
        // number.
        pullToRefresh.setRefreshHeight(Math.abs((int) (getContext().getResources().getDimension(R.dimen.search_layout_margin_top) * 0.8f)));
        pullToRefresh.setHeaderTop((int) Math.abs(getContext().getResources().getDimension(R.dimen.search_layout_margin_top)));
        pullToRefresh.setTextEnabled(false);
        bannerImage = (ImageView) view.findViewById(R.id.img_header_bg_down);

        // 热门城市ListView
        searchListView = (ListView) view.findViewById(R.id.listView_search);
        cityListView = (ListView) view.findViewById(R.id.city_listView);

        // The adapter has a single row that holds the hot-city grid. The header below is added
        // before setAdapter, which older Android versions require.
        hotCityAdapter = new HotCityAdapter(getActivity());

        headerContainer = getActivity().getLayoutInflater().inflate(R.layout.adapter_hotcity_listview_header, cityListView, false);
        cityListView.addHeaderView(headerContainer);
        cityListView.setAdapter(hotCityAdapter);

        // 搜索框
        searchInput = (EditTextCancelable) view.findViewById(R.id.editText_search);
        // 初始化收键盘
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) view.findViewById(R.id.img_no_search_result);
        emptyTextView = (TextView) view.findViewById(R.id.txt_no_search_result);
        listHeaderContainer = view.findViewById(R.id.listHeaderContainer);
        searchEntry = (RelativeLayout) view.findViewById(R.id.search_entry);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);

        headerLayout = (RelativeLayout) view.findViewById(R.id.header_container);
        tipLayout = (LinearLayout) view.findViewById(R.id.tip_container);
        emptyView = view.findViewById(R.id.empty_container);
        tipIcon = (ImageView) view.findViewById(R.id.label_tip);
        tipText = (TextView) view.findViewById(R.id.text_tip);
        headerIcon = (ImageView) headerContainer.findViewById(R.id.background);
        confirmView = (ImageView) view.findViewById(R.id.confirmBtn);

        // A second header, for the search results list. Its background is resized further down on
        // API 19 and above.
        listHeaderView = getActivity().getLayoutInflater().inflate(R.layout.header_city_search_container, searchListView, false);
        listHeaderIcon = (ImageView) listHeaderView.findViewById(R.id.background);
        topLayout = (RelativeLayout) view.findViewById(R.id.topContainer);
        searchListView.addHeaderView(listHeaderView);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomContainer);

        // Each size below grows by the status bar height. requestLayout on the parent makes the
        // changed layout params take effect.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = Util.getStatusBarHeight();

            float searchHeight = statusBarHeight + getContext().getResources().getDimension(R.dimen.add_city_search_height);

            translationLimit = getContext().getResources().getDimension(R.dimen.search_margin_bottom) + statusBarHeight;

            // 改变确认按钮位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmView.getLayoutParams();
            // Replaces the confirm button's top margin with the status bar height and keeps its
            // other margins.
            layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);

            if (confirmView.getParent() != null) {
                confirmView.getParent().requestLayout();
            }

            // 改变列表头部背景高度
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) headerIcon.getLayoutParams();
            layoutParams2.height = (int) searchHeight;
            if (headerIcon.getParent() != null) {
                headerIcon.getParent().requestLayout();
            }

            layoutParams2 = (LinearLayout.LayoutParams) listHeaderIcon.getLayoutParams();
            layoutParams2.height = (int) getContext().getResources().getDimension(R.dimen.add_city_list_header_height) + statusBarHeight;
            if (listHeaderIcon.getParent() != null) {
                listHeaderIcon.getParent().requestLayout();
            }

            // 布局上下边框
            layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.add_city_top_height) + statusBarHeight;
            layoutParams.setMargins(layoutParams.leftMargin, (int) getContext().getResources().getDimension(R.dimen.add_city_top_margin) + statusBarHeight, layoutParams.rightMargin
                    , layoutParams.bottomMargin);

            if (topLayout.getParent() != null) {
                topLayout.getParent().requestLayout();
            }

            layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
            // The banner is as tall as translationLimit, which here is the search bottom margin
            // plus the status bar height.
            layoutParams.height = (int) (translationLimit);
            if (bannerImage.getParent() != null) {
                bannerImage.getParent().requestLayout();
            }

            layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height = (int) searchHeight;
            if (bottomLayout.getParent() != null) {
                bottomLayout.getParent().requestLayout();
            }
        }
    }

    /**
     * True until the hot-city row has set its bottom padding once. enterSearchMode and
     * cancelSearch set it back to true.
     */
    private boolean isFirstLayout = true;
    /*
	 * 计算ListView的高度
	 */
    private int measureListHeight(ListView listView) {

        // Adds up every row's height, measured with unconstrained specs, plus the dividers between
        // rows. Once headers have been added, ListView.getAdapter returns the wrapping adapter, so
        // the header row is counted too. Any exception during measuring makes the result 0.
        if (listView == null) {
            return 0;
        }

        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;

        if (adapter == null) {
            return totalHeight;
        }
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter inflate a fresh row. For the hot-city
                // adapter this re-enters its getView, which skips the padding step because
                // isFirstLayout is already false.
                View listViewItem = adapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // 计算所有子项的高度
                totalHeight += listViewItem.getMeasuredHeight();
            }
            // Example: two rows of 150 and 900 with a 1px divider give 1051.
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            totalHeight = 0;
        }

        return totalHeight;
    }

    /**
     * At most 5 cities can be saved: with 5 or more already saved, a toast is shown and the bundle
     * is ignored. The bundle must carry city_name and an Integer city_id, since the id is unboxed.
     * A null bundle adds nothing.
     */
    private void addCityFromBundle(Bundle bundle) {
        // 最多添加5个城市
        if (cityList.size() >= 5) {
            Toast.makeText(getContext(), R.string.add_city_max_tip, Toast.LENGTH_SHORT).show();
        } else {
            CityInfo info = new CityInfo();
            if (bundle != null) {
                info.mCityName = (String) bundle.get("city_name");
                info.mCityId = (Integer) bundle.get("city_id");
                addCity(info);
            }
        }
    }

    /**
     * Saves the city, posts an AddCityEvent on the default EventBus, records the ADD_CITY event
     * and then closes the activity.
     */
    private void addCity(CityInfo info) {
        CityManager.getInstance().addCity(info);
        EventBus.getDefault().post(new AddCityEvent(info));
        EventManager.getInstance().track(EVENT_TAG.ADD_CITY);
        getActivity().finish();
    }

    /**
     * For an empty keyword it clears the results and shows the initial search hint image and text.
     * Otherwise it queries the database, binds resultAdapter to the search list again, and shows
     * the no-result image and text when nothing matched.
     */
    public void updateSearchResults(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            if (searchResults != null && !searchResults.isEmpty()) {
                searchResults.clear();
            }
            emptyLayout.setVisibility(View.GONE);
            //显示搜索城市的初始状态
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.search_bg);
            emptyTextView.setText(getActivity().getResources().getString(
                    R.string.add_city_tip1));
            resultAdapter.notifyDataSetInvalidated();
        } else {
            querySearchResults(keyWord);
           if(resultAdapter.results.size() != 0){
               emptyImage.setVisibility(View.GONE);
           }
                searchListView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();
            if (searchResults != null && searchResults.size() != 0) {
                emptyImage.setVisibility(View.GONE);
            } else {
                //在没有匹配城市搜索词的情况下显示相关的提示
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.habit1_empty);
                emptyTextView.setText(getActivity().getResources().getString(
                        R.string.add_city_no_result));

            }
        }
    }

    /**
     * Replaces the list's contents in place instead of assigning a new list, so the same list
     * object passed to resultAdapter in initDimensions is the one updated.
     */
    public void querySearchResults(String keyWord) {
        if (searchResults != null) {
            searchResults.clear();
            searchResults.addAll(database.searchCities(keyWord));
        }
    }

    /**
     * Scrolls the city list by -headerHeight - headerOffset over 400 ms, swaps the hot-city list
     * for the search list, and swaps the search entry for the cancel button. The header moves up
     * by headerOffset but no further than headerHeight. Example: headerOffset 80 and headerHeight
     * -50 give max(-80, -50) = -50.
     */
    private void showSearchResults() {
        cityListView.smoothScrollBy(-headerHeight - headerOffset, 400);
        listHeaderContainer.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);

        resultAdapter.notifyDataSetChanged();

        MojiLog.debug("AddAreaFragment", "headerScrollToTop: ");
        searchEntry.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);

        headerLayout.setTranslationY(Math.max(-headerOffset, headerHeight));
        searchMode = true;
    }

    /**
     * Leaves search mode: hides the keyboard, clears the text and the results, and posts
     * SHOW_HOTCITY so that scrollToHotCities runs on a later message. It then shows the hot-city
     * list again.
     */
    private void cancelSearch() {
        hideKeyboard();
        searchInput.clearFocus();
        searchMode = false;
        if (searchInput != null) {
            searchInput.setText("");
        }
        searchResults.clear();
        Message msg = new Message();
        msg.what = SHOW_HOTCITY;
        handler.sendMessage(msg);
        topVisible = true;
        bottomVisible = true;
        cityListView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        //调整hotCityAdapter自动的高度
        isFirstLayout = true;
        // The padding step runs again only if the list inflates its row anew.
        hotCityAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.search_bg);

    }
    /**
     * Message codes read by CityFragmentHandler: 2 runs showSearchResults and 1 runs
     * scrollToHotCities.
     */
    private static final int SHOW_SEARCH = 2;
    private static final int SHOW_HOTCITY = 1;
    private HotCityAdapter hotCityAdapter;

    /**
     * Uses the search field's window token. It does nothing until initViews has set both the field
     * and the input manager.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null && searchInput != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }
    /**
     * Hides the keyboard, asking the activity for the input manager directly if the field is
     * unset. The screen closes only when at least one city is saved; with an empty list, the limit
     * toast is shown and the screen stays.
     */
    private void confirmSelection() {
        if (inputMethodManager == null) {
            if(getActivity() != null){
                ((InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        } else {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        if (cityList.size() == 0) {
            Toast.makeText(getContext(), ResUtil.getString(R.string.addcity_limit), Toast.LENGTH_SHORT).show();
        } else {
            finishActivity();
        }
    }

    /**
     * Gets the input manager lazily, hides the keyboard only while the manager reports itself
     * active, and finishes the activity if the fragment is still attached.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (inputMethodManager == null) {
            if (activity != null) {
                inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        }
        if (inputMethodManager != null && inputMethodManager.isActive() && searchInput != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(),
                    0);
        }
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * Scrolls back by headerOffset over 400 ms and shows the search entry in place of the cancel
     * button.
     */
    private void scrollToHotCities() {
        cityListView.smoothScrollBy(-headerOffset, 400);
        searchEntry.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
    }


    /**
     * For the search entry, the soft keyboard is forced open right away, while the view switch
     * waits for its handler message.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_entry) {
            EventManager.getInstance().track(EVENT_TAG.SEARCH_CITY);
            enterSearchMode();
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        } else if (i == R.id.txt_cancel) {
            cancelSearch();
        } else if (v.getId() == R.id.confirmBtn) {
            confirmSelection();
        }

    }

    /**
     * Back goes through confirmSelection, so it cannot leave the screen while no city is saved.
     */
    public void handleBack() {
        confirmSelection();

    }

    /**
     * Closes the database opened in initDimensions before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Lowercases the text. If it contains a single quote or a percent sign, the search uses "?"
     * instead of the typed text. Example: "Rome" becomes "rome", while "O'Hare" becomes "?". Both
     * branches store the keyword and refresh the results.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString().toLowerCase();
        if (searchText.contains("'") || searchText.contains("%")) {// 过滤 % 和 ' 字符
            searchText = "?";
        }

        if (TextUtils.isEmpty(searchText)) {
            searchKeyword = "";
            updateSearchResults(searchText);
        } else {
            searchKeyword = searchText;
            updateSearchResults(searchText);
        }
    }

    /**
     * Gives the city list one disabled row that holds the hot-city grid, so taps reach the grid's
     * own cells instead of producing list item clicks.
     */
    private class HotCityAdapter extends BaseAdapter {


        Context context;

        public HotCityAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a newly inflated row has its bottom padding set, and only while isFirstLayout
            // is true. When the content is shorter than the screen, the padding grows by the
            // missing amount. That amount is listHeight minus the screen height, plus headerHeight
            // and statusBarOffset. Example: listHeight 1500, screen 1920, headerHeight -50 and
            // offset 60 give -410, so the padding is the 122px dimension plus 410.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_hotcity, parent, false);
                if (isFirstLayout) {
                    // Cleared before measuring because measureListHeight calls getView again, and
                    // that nested call must skip this block.
                    isFirstLayout = false;
                    int listHeight = measureListHeight(cityListView);

                    int height = listHeight - UiUtil.getScreenHeight() + headerHeight + statusBarOffset;
                    int paddingBottom = (int) ResUtil.getDimension(R.dimen.margin_122px);
                    // 列表不足一屏时用底部内边距补齐
                    if (height < 0 && listHeight != 0) {
                        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), paddingBottom - height);
                    } else {
                        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), paddingBottom);
                    }


                }
                hotCityGrid = (CustomGridView) convertView.findViewById(R.id.city_grid);
            }

            // Every getView call creates a new grid adapter that shares hotCities, cityList and
            // the handler, and marks it clickable.
            gridAdapter = new CityGridAdapter(getActivity(), handler, hotCities, cityList, "hot");
            gridAdapter.setClickable(true);
            hotCityGrid.setAdapter(gridAdapter);
            return convertView;
        }
    }
}
