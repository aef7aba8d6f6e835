/*
 * Hosts the main air-quality screen: a ViewPager with one AqiMainFragment per saved city, a
 * sliding city menu in a DrawerLayout, a header whose colour follows the current city's AQI, and a
 * share popup. initAfterPermission loads the city list and assigns the adapter. The adapter pages
 * over that same list object, so the EventBus handlers for added, deleted or clicked cities edit
 * it in place and then notify the adapter and the indicator. currentIndex is copied into Gl so the
 * chosen city is kept, and refreshCityTitle and refreshAqiColor read it, so they are called after
 * it changes. onResume, onStop and the colour and city handlers use the adapter that
 * initAfterPermission assigns.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.city.AddCityActivity;
import com.dradenix.airnut.activity.main.LeftSlidingMenuFragment;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.AddCityEvent;
import com.dradenix.airnut.eventbus.CityItemClickEvent;
import com.dradenix.airnut.eventbus.DeleteCityEvent;
import com.dradenix.airnut.eventbus.MapScreenShotEvent;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.eventbus.UpdateTitleEvent;
import com.dradenix.airnut.keepalive.syncaccount.SyncUtils;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.update.MJUpdateManager;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.NumberTextView;
import com.dradenix.airnut.view.TitleBarLayout;
import com.dradenix.airnut.view.viewpagerindicator.CirclePageIndicator;
import com.dradenix.tool.thread.thread.MJPools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AqiMainActivity extends BaseFragmentActivity implements View.OnClickListener {

   AqiMainAdapter adapter;
   /**
    * Same list instance handed to the adapter, so inserts and removals made here change what the
    * pager shows once notifyDataSetChanged runs.
    */
   List<CityInfo> cities;
   /**
    * Position of the shown city in cities; addCity and deleteCity reset it and copy it to Gl.
    */
   int currentIndex;

   private LeftSlidingMenuFragment slidingMenu;
   TitleBarLayout titleBar;
   ImageView backgroundImage;
   /**
    * Colour resolved from the current city's AQI by refreshAqiColor and handed to every created
    * page.
    */
   int aqiColor;
   //title
   private TextView titleText;
   private ImageView menuButton, moreButton, locationIcon;
   private LinearLayout headerLayout;
   private DrawerLayout drawerLayout;
   private FrameLayout menuContainer;
   private CirclePageIndicator pageIndicator;
   private ViewPager viewPager;

   private RelativeLayout hintLayout;
   private ImageView hintImage;
   private ViewStub noDataStub;
   RelativeLayout overlayLayout;
   /**
    * Scroll distance in pixels at which the header becomes fully opaque, taken from the prompt-bar
    * height dimension.
    */
   private int scrollThreshold;
   boolean drawerOpened;
   boolean pendingUpdate;

   static final String TAG = AqiMainActivity.class.getSimpleName();
   /**
    * Lets onResume skip the stale-data refresh on the resume that directly follows creation.
    */
   private boolean firstResume = true;
   MJUpdateManager updateManager;
   /**
    * Cached so the stub is inflated only once, since a ViewStub cannot be inflated a second time.
    */
   View hintView = null;

   @Override protected void initData() {
      setContentView(R.layout.activity_aqi_main);
      EventBus.getDefault().register(this);
      SyncUtils.createSyncAccount(this);
   }

   @Override protected void initViews() {
      noDataStub = (ViewStub) this.findViewById(R.id.air_nut_view_noData);
      titleBar = (TitleBarLayout) this.findViewById(R.id.title_bar);
      viewPager = (ViewPager) findViewById(R.id.scan_main_pager);
      drawerLayout = (DrawerLayout) findViewById(R.id.aqi_main_drawer_layout);
      menuContainer = (FrameLayout) findViewById(R.id.aqi_main_menu_layout);
      menuButton = (ImageView) findViewById(R.id.aqi_main_menu_icon);
      moreButton = (ImageView) findViewById(R.id.aqi_main_more_btn);
      titleText = (TextView) findViewById(R.id.aqi_main_city_name);
      locationIcon = (ImageView) findViewById(R.id.aqi_main_location_icon);
      pageIndicator = (CirclePageIndicator) findViewById(R.id.scan_main_indicator);
      backgroundImage = (ImageView) findViewById(R.id.aqi_main_background);
      headerLayout = (LinearLayout) findViewById(R.id.aqi_main_header_layout);
      overlayLayout = (RelativeLayout) findViewById(R.id.guide_overlay);
      slidingMenu = new LeftSlidingMenuFragment();
      this.getSupportFragmentManager().beginTransaction().replace(R.id.aqi_main_menu_layout, slidingMenu).commit();
      overlayLayout.setBackgroundColor(ResUtil.getColor(R.color.main_guide_color));
      overlayLayout.setVisibility(View.GONE);
      scrollThreshold = (int) ResUtil.getDimension(R.dimen.air_nut_aqi_overview_promptbar_height);
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      MojiLog.error("density",
            "Density is " + metrics.density + " densityDpi is " + metrics.densityDpi + " height: " + metrics.heightPixels
                  + " width: " + metrics.widthPixels);
   }

   @Override protected void onResume() {
      super.onResume();
      // Only later resumes ask the page at currentIndex to refresh when stale; the fragment is
      // looked up by tag and is null if that page was never created.
      if (firstResume) {
         firstResume = false;
      } else {
         AqiMainFragment fragment = adapter.getFragment(currentIndex);
         if (fragment != null) {
            fragment.refreshIfStale();
         }
      }
      String guid = AccountKeeper.getRegCode();
      // The upgrade check runs only for a registration code that is neither empty nor "0" and only
      // when the SHARE_MAIN_USER_GUID preference is true; the manager is kept so back presses,
      // touches and onDestroy can consult it.
      if (!TextUtils.isEmpty(guid) && !"0".equals(guid)) {
         boolean showHint =
               AirnutSharedPreferences.getInstance().getBoolean(AirnutSharedPreferences.KEY.SHARE_MAIN_USER_GUID, false);
         if (showHint) {
            updateManager = new MJUpdateManager(getApplicationContext());
            updateManager.checkUpgrade(this);
         }
      }
   }

   @Override protected void initPresenter() {
      moreButton.setOnClickListener(this);
      menuButton.setOnClickListener(this);
      viewPager.setOnPageChangeListener(new AqiPageChangeListener(AqiMainActivity.this));
      drawerLayout.setDrawerListener(new DrawerStateListener(this));
   }

   @Override protected void onStop() {
      super.onStop();
      // Each stop calls refreshMapAndCompare on every page fragment that still exists.
      adapter.refreshFragments();
   }

   @Override protected void initAfterPermission() {
      cities = CityManager.getInstance().getCityList();
      adapter = new AqiMainAdapter(getSupportFragmentManager(), cities);
      // Up to four pages on each side of the current one stay alive, which is why refreshAqiColor
      // and the city handlers find several fragments by tag.
      viewPager.setOffscreenPageLimit(4);
      viewPager.setAdapter(adapter);
      pageIndicator.setViewPager(viewPager);
      pageIndicator.setSnap(false);
      updateIndicatorVisibility();
      // Opening from a notification always shows the first city and stores that choice in Gl;
      // otherwise the index saved in Gl is restored.
      if (getIntent().getBooleanExtra("isFromNotification", false)) {
         currentIndex = 0;
         viewPager.setCurrentItem(0);
         Gl.setCurrentCityIndex(0);
      } else {
         currentIndex = Gl.getCurrentCityIndex();
         viewPager.setCurrentItem(currentIndex);
      }
      refreshCityTitle();
      refreshAqiColor();
      // requestHome does nothing when offline or logged out.
      requestHome();
      MJPools.submitTask(new PushInitTask(this));
   }

   @Subscribe
   public void doRefreshEvent(NutRefreshHomeDataEvent event) {
      requestHome();
   }

   private void requestHome() {
      if (Util.isNetworkAvailable() && AccountKeeper.getInstance().isLoggedIn()) {
         new NutHomeRequest(AccountKeeper.getSnsId(), new StationListCallback(this)).doRequest();
      }
   }

   final void refreshCityTitle() {
      // Assumes currentIndex is a valid position in cities; the city handlers adjust the index
      // before calling this.
      titleText.setText(cities.get(currentIndex).mCityName);
      if (cities.get(currentIndex).isLocation()) {
         locationIcon.setVisibility(View.VISIBLE);
      } else {
         locationIcon.setVisibility(View.GONE);
      }
   }

   private void updateIndicatorVisibility() {
      if (cities.size() > 1) {
         pageIndicator.setVisibility(View.VISIBLE);
      } else {
         pageIndicator.setVisibility(View.GONE);
      }
   }

   public void refreshAqiColor() {
      final AqiInfo info = AqiInfoProvider.getInstance().getAqiInfo(cities.get(currentIndex).mCityId);
      // Missing info or missing detail falls back to -1, which is passed to both the icon and the
      // colour lookups.
      int aqi = info != null && info.detail != null ? info.detail.aqi : -1;
      loadImageDefault(backgroundImage, "drawable://" + AqiValueProvider.getAqiPlainIconRes(aqi));
      aqiColor = ResUtil.getColor(AqiValueProvider.getAqiColorRes(aqi));
      // Only a plain colour background can be read back, so any other background drawable is left
      // unchanged.
      if (headerLayout.getBackground() != null && headerLayout.getBackground() instanceof ColorDrawable) {
         int color = ((ColorDrawable) headerLayout.getBackground()).getColor();
         // Keeps the header's current alpha and replaces only its RGB: aqiColor 0xFF33AA55 over a
         // header of 0x80112233 gives 0x8033AA55, so a partly scrolled header keeps its
         // translucency.
         color = aqiColor & 0xffffff | color & 0xff000000;
         headerLayout.setBackgroundColor(color);
      }
      // Every created page gets the new colour, not only the visible one.
      for (int index = 0; index < cities.size(); index++) {
         AqiMainFragment fragment = adapter.getFragment(index);
         if (fragment != null) {
            fragment.setAirnutPosition(aqiColor);
         }
      }
   }

   public void getMissingPermissions() {
      // Shows the no-data background, using the same -1 fallback as refreshAqiColor.
      int aqi = -1;
      loadImageDefault(backgroundImage, "drawable://" + AqiValueProvider.getAqiPlainIconRes(aqi));
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void addCity(AddCityEvent event) {
      // Closes the drawer without animation before the pager moves to the new page.
      drawerLayout.closeDrawer(menuContainer, false);
      // A location city always goes first and any other city last, so the new page index is either
      // 0 or the last position.
      if (event.city.isLocation()) {
         cities.add(0, event.city);
      } else {
         cities.add(event.city);
      }
      adapter.notifyDataSetChanged();
      pageIndicator.notifyDataSetChanged();
      if (event.city.isLocation()) {
         viewPager.setCurrentItem(0);
         currentIndex = 0;
         // Inserting at 0 shifts every existing page by one, so each created fragment re-applies
         // its own data to its view control.
         for (int index = 0; index < cities.size(); index++) {
            AqiMainFragment fragment = adapter.getFragment(index);
            if (fragment != null) {
               fragment.getMainViewControl().setData(fragment.getMainViewControl().getData());
            }
         }
      } else {
         viewPager.setCurrentItem(cities.size() - 1);
         currentIndex = cities.size() - 1;
      }
      Gl.setCurrentCityIndex(currentIndex);
      refreshCityTitle();
      refreshAqiColor();
      updateIndicatorVisibility();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void deleteCity(DeleteCityEvent event) {
      // If the current page is the last one, its index would fall outside the list after removal,
      // so the pager jumps to the first city first; e.g. with three cities and currentIndex 2, the
      // index becomes 0.
      if (currentIndex >= cities.size() - 1) {
         viewPager.setCurrentItem(0, false);
         currentIndex = 0;
         Gl.setCurrentCityIndex(currentIndex);
      }
      // The city's cached AQI info is dropped, then only the first list entry with the same id is
      // removed.
      AqiInfoProvider.getInstance().deleteAqiInfo(event.city.mCityId);
      for (int index = 0; index < cities.size(); index++) {
         if (cities.get(index).mCityId == event.city.mCityId) {
            cities.remove(index);
            break;
         }
      }
      // Skipped when the list became empty: with one city, currentIndex 0 is not below the new
      // size 0.
      if (currentIndex < cities.size()) {
         refreshCityTitle();
         refreshAqiColor();
         for (int index = 0; index < cities.size(); index++) {
            AqiMainFragment fragment = adapter.getFragment(index);
            if (fragment != null) {
               fragment.getMainViewControl().setData(fragment.getMainViewControl().getData());
            }
         }
      }
      // After this, the adapter's getItemPosition returns POSITION_NONE for the removed city's
      // fragment, so destroyItem removes it instead of detaching it.
      adapter.notifyDataSetChanged();
      pageIndicator.notifyDataSetChanged();
      updateIndicatorVisibility();
      // An empty list sends the user to AddCityActivity.
      if (cities.size() == 0) {
         startActivity(new Intent(this, AddCityActivity.class));
      }
   }

   /**
    * The adapter calls scrollToFragment with this fragment and aqi on every created page.
    */
   public void propagateFragment(AqiMainFragment fragment, int aqi) {
      adapter.propagateFragment(fragment, aqi);
   }

   @Override public void onClick(View view) {
      switch (view.getId()) {
         case R.id.aqi_main_menu_icon:
            drawerLayout.openDrawer(menuContainer);
            break;
         case R.id.aqi_main_more_btn:
            showPopupMenu();
            break;
         case R.id.guide_hint_bar:
            if (hintImage.getVisibility() == View.VISIBLE) {
               hintImage.setVisibility(View.GONE);
               hintLayout.setVisibility(View.VISIBLE);
            } else {
               view.setVisibility(View.GONE);
            }
            break;
      }
   }

   @Override protected void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in initData.
      EventBus.getDefault().unregister(this);
      NumberTextView.releaseBitmapCache();
      if (updateManager != null) {
         updateManager.dismissWindow();
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void updateTitle(UpdateTitleEvent updateTitleEvent) {
      refreshCityTitle();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void cityItemClick(CityItemClickEvent cityItemClickEvent) {
      drawerLayout.closeDrawers();
      // Matches by city id; an id that is not in the list leaves the page unchanged.
      for (int index = 0; index < cities.size(); index++) {
         if (cities.get(index).mCityId == cityItemClickEvent.city.mCityId) {
            viewPager.setCurrentItem(index);
            break;
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void mapScreenShot(MapScreenShotEvent event) {
      // A null or recycled bitmap is skipped, but the share task is still submitted with what
      // captureScreenshot collected.
      if (event.bitmap != null && !event.bitmap.isRecycled()) {
         screenshots.add(event.bitmap);
      }
      MJPools.submitTask(new ShareBitmapTask(this));
   }

   @Override public void onBackPressed() {
      // Back first dismisses the update window, then closes the drawer, and only then leaves the
      // activity.
      if (updateManager != null && updateManager.isShowing()) {
         updateManager.recordShowAndDismiss();
      } else if (drawerLayout.isDrawerOpen(menuContainer)) {
         drawerLayout.closeDrawers();
      } else {
         super.onBackPressed();
      }
   }

   public void updateHeaderColor(int scrolling, int cityId, AqiInfo info) {
      // Calls for any city but the current one are ignored, so scrolling a background page cannot
      // recolour the header.
      if (cityId == cities.get(currentIndex).mCityId) {
         int color;
         if (info != null && info.detail != null) {
            color = ResUtil.getColor(AqiValueProvider.getAqiColorRes(info.detail.aqi));
         } else {
            color = ResUtil.getColor(AqiValueProvider.getAqiColorRes(-1));
         }
         // Header alpha follows scroll distance linearly: 0 at the top and 255 at scrollThreshold
         // or beyond; e.g. a threshold of 100 with scrolling 40 gives (int)(255 * 0.4) = 102,
         // which is 0x66.
         if (scrolling <= 0) {
            headerLayout.setBackgroundColor(color & 0xffffff);
         } else if (scrolling >= scrollThreshold) {
            headerLayout.setBackgroundColor(color | 0xff000000);
         } else {
            float percentage = (float) scrolling / scrollThreshold;
            int alpha = (int) (0xff * percentage);
            headerLayout.setBackgroundColor(color & 0xffffff | alpha << 24);
         }
      }
   }

   /**
    * Both page callbacks re-run applyStatusBar so the hint view is set up after any page change.
    */
   public void onPageSelected(int position) {
      applyStatusBar();
   }

   public void onPageScrollStateChanged(int state) {
      applyStatusBar();
   }

   private void showPopupMenu() {
      //判断当前城市是否有数据
      List<CityInfo> myCities = CityManager.getInstance().getCityList();
      // Sharing is refused silently when the current city has no AQI info yet; this list is
      // re-read from CityManager and indexed by currentIndex.
      if (myCities != null && !myCities.isEmpty()) {
         int cityId = myCities.get(currentIndex).getCityId();
         AqiInfo info = AqiInfoProvider.getInstance().getAqiInfo(cityId);
         if (info == null) {
            return;
         }
      }
      PopupWindow popupWindow = new PopupWindow(getApplicationContext());
      View conentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_aqi_main_popup_menu, null);
      //取消
      conentView.findViewById(R.id.aqi_main_cancel_share).setOnClickListener(new PopupDismissClickListener(this, popupWindow));
      //海报
      conentView.findViewById(R.id.aqi_main_poster_share).setOnClickListener(new PosterShareClickListener(this, popupWindow));
      //分享地图
      conentView.findViewById(R.id.aqi_main_screen_share).setOnClickListener(new PopupShowClickListener(this, popupWindow));
      // Dims the activity window to 0.3 alpha while the popup is open; the dismiss listener is
      // given the activity.
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.alpha = 0.3f;
      getWindow().setAttributes(params);
      popupWindow.setOnDismissListener(new PopupDismissListener(this));
      popupWindow.setContentView(conentView);
      popupWindow.setTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
      popupWindow.setFocusable(true);
      popupWindow.showAtLocation((View) findViewById(R.id.aqi_main_drawer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
   }

   Bitmap screenshot;
   /**
    * Filled for sharing in order: the title bar, then the page's bitmaps, then any bitmap
    * delivered by MapScreenShotEvent.
    */
   List<Bitmap> screenshots = new ArrayList<Bitmap>();
   AqiMainFragment currentFragment;
   boolean sharing;

   final void captureScreenshot() {
      // The sharing flag stops a second capture while one is running. Here it is reset when the
      // capture throws or there is no page to capture yet.
      if (sharing) {
         return;
      }
      EventManager.getInstance().track(EVENT_TAG.SHARE_BUTTON_CLICK, "aqi_home");

      sharing = true;
      // Captures only the page at currentIndex; if that page has not been created, nothing is
      // captured.
      currentFragment = adapter.getFragment(currentIndex);
      if (currentFragment != null) {
         // Default that finally restores if an exception occurs before the indicator's real
         // visibility is read.
         int originalVisibility = View.VISIBLE;
         try {
            backgroundImage.setDrawingCacheEnabled(true);
            backgroundImage.buildDrawingCache(false);
            screenshot = backgroundImage.getDrawingCache();
            screenshots.clear();
            //隐藏分享按钮
            menuButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
            originalVisibility = pageIndicator.getVisibility();
            pageIndicator.setVisibility(View.INVISIBLE);
            // The buttons and the indicator are hidden before the title bar's cache is built so
            // they are left out of the image; finally shows them again even on failure and returns
            // the indicator to its earlier state, which is GONE when there is a single city.
            titleBar.buildDrawingCache(false);
            screenshots.add(titleBar.getDrawingCache());
            screenshots.addAll(currentFragment.collectBitmaps());
            currentFragment.refreshMapView();
         } catch (Exception e) {
            e.printStackTrace();
            sharing = false;
         } finally {
            //显示分享按钮
            menuButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(originalVisibility);
         }
      } else {
         sharing = false;
      }
   }

   public void applyStatusBar() {
      //判断是否要显示提示
      boolean showHint =
            AirnutSharedPreferences.getInstance().getBoolean(AirnutSharedPreferences.KEY.SHARE_MAIN_USER_GUID, false);
      // The hint is set up only while the preference is false.
      if (!showHint) {
         if (hintView == null) {
            hintView = noDataStub.inflate();
         }
         if (Util.isTranslucentStatusBar()) {
            // Under a translucent status bar the hint is pushed down by the bar's height so it is
            // not drawn beneath the bar.
            hintView.setPadding(0, Util.getStatusBarHeight(), 0, 0);
         }
         // Each call sets a new click listener, replacing the previous one.
         hintView.setOnClickListener(new UpdateClickListener(this));
      }
   }

   @Override public boolean dispatchTouchEvent(MotionEvent ev) {
      //更新窗口显示时，屏蔽所有事件
      if (updateManager != null && updateManager.isShowing()) {
         return true;
      }
      return super.dispatchTouchEvent(ev);
   }

}
