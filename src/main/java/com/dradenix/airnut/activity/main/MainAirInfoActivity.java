/*
 * Hosts the home screen: a vertical pager with an air-reading page and a map page, a left sliding
 * menu, a station title bar with a battery gauge, and several popups for settings, help, station
 * choice and extra actions. Station state lives in the shared NutCtrl singleton; this activity
 * attaches as its observer and redraws the title bar when it reports a new list, station or child
 * node, while EventBus events from other screens switch pages, refresh data or finish it. A
 * Handler drives two timed jobs: a home-data refetch every 450000 ms that reschedules itself, and
 * a one-off Bluetooth check five seconds after creation. Leaving the screen syncs the info
 * fragment's current node and saves it to the server, unless a purifier-deleted event arrived
 * first.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDevice;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.airpurifier.SetUpAirVerActivity;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.info.Airnut2DectActivity;
import com.dradenix.airnut.activity.info.CommonWebViewActivity;
import com.dradenix.airnut.activity.info.SettingMoreActivity;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.bluetooth.SportDataManager;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.camera.CaptureImageActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutObserver;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.event.EventUtil;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.DeleteAirPurifierEvent;
import com.dradenix.airnut.eventbus.FinishActivityEvent;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.eventbus.NutUpdateTitleViewEvent;
import com.dradenix.airnut.eventbus.SportHistoryUploadEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.eventbus.UpdateViewEvent;
import com.dradenix.airnut.net.StationCardRequest;
import com.dradenix.airnut.net.VoiceBroadcastRequest;
import com.dradenix.airnut.net.aircleaner.SaveAirCleanerDataRequest;
import com.dradenix.airnut.net.info.HomeData;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.SmartBarUtils;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.CustomPhotoDialog;
import com.dradenix.airnut.view.CustomerVerticalViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainAirInfoActivity extends BaseFragmentActivity implements View.OnClickListener, NutObserver {
	
	/**
	 * Popup width in pixels for the station list, converted once from 180 dp; showTitlePopup also
	 * uses it to center that popup horizontally.
	 */
	private static final int popupWidth = UiUtil.dpToPx(180);
	private ImageView helpIcon;
	int titleOffset;
	private TextView alarmBtn;
	private TextView captureBtn;
	private TextView broadcastBtn;
	private TextView shareBtn;
	private TextView checkBtn;
	private TextView helpBtn;
	private TextView moreBtn;
	private SlidingMenu slidingMenu;
	private LeftSlidingMenuFragment leftMenuFragment;
	PopupWindow stationPopup;
	PopupWindow settingPopup;
	private TextView anchorView;
	ImageView arrowIcon;
	private Animation arrowRotateAnim;
	private RelativeLayout settingBg;
	private ImageView settingImage;
	private LinearLayout settingContent;
	TitleExpandableAdapter stationAdapter;
	PopupWindow helpPopup;
	private NutHomeNode deletedNode;
	private ImageView photoIcon;
	private ImageView shareIcon;
	private ImageView settingIcon;
	/**
	 * Where the detect screen was opened from: startDetect passes name() as the "station-type"
	 * extra and ordinal() as the request code, so MY_IN gives request code 1 and OTHER_IN gives 0.
	 */
	public static enum STATION_TYPE {
		OTHER_IN,
		MY_IN,

	};
	private STATION_TYPE stationType = STATION_TYPE.MY_IN;
	private RelativeLayout settingView = null;
	private LinearLayout helpView = null;
	private ExpandableListView stationList;
	private View stationListView;
	CustomerVerticalViewPager mainPager;
	MainMapViewFragment mapFragment;
	MainAirInfoFragment infoFragment;
	private LinearLayout batteryLayout;
	private RelativeLayout batteryRow;
	private ImageView batteryBar;
	private Animation batteryAnim;
	/**
	 * Hardware type of the shown device, taken from the "generation" extra or the current station;
	 * comparing it with DeviceType.AIR_CLEANER picks the single-page purifier layout and the
	 * purifier setup screen.
	 */
	private int hardwareGen;
	private String mac = null;
	private String cityId = null;
	private String stationName = null;
	private Animation settingEnterAnim;
	private Animation settingOvershootAnim;
	private Animation settingExitAnim;
	/**
	 * Created during field initialization, so it binds to the thread that builds the activity; it
	 * carries message 101 (periodic home refresh) and 102 (Bluetooth check), both cleared in
	 * onDestroy.
	 */
	private MessageHandler refreshHandler = new MessageHandler();
	/**
	 * Makes onResume fetch home data only once; later fetches come from the 101 loop and from
	 * refresh events.
	 */
	private boolean firstResume = true;
	/**
	 * Guards applyStatusBar so the switch strip is sized and wired only on the first resume.
	 */
	private boolean bannerShown = false;
	/**
	 * Set from the "fromlogin" extra; while true, onResume saves the station list as soon as
	 * NutCtrl holds at least one station, then clears it.
	 */
	private boolean fromLogin = false;
	private int batteryLevel = 0;
	/**
	 * Full width of the battery bar as laid out, captured in initViews; setBatteryLevel scales
	 * every later width from this value.
	 */
	private int batteryBarWidth = 0;
	private AirPurifier_Mx purifier = null;
	NutCtrl nutCtrl = NutCtrl.getInstance();
	LinearLayout rootLayout;
	private LinearLayout backBtn;
	private LinearLayout bottomLayout;
	private RelativeLayout bigDataBtn;
	RelativeLayout toolbar;
	private ImageView bigDataIcon;
	private LinearLayout stationTitleLayout;
	private TextView nameText;
	private TextView timeText;
	private LinearLayout titleBar;
	private TextView titleText;
	MainPagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	int contentHeight;
	int contentWidth;
	ImageView rootBackground;
	PopupWindow morePopup;
	
	@Override
	protected void initData() {

		// initViews looks up views inside this layout, so this content view has to be set before
		// initViews runs.
		setContentView(R.layout.activity_main_caram);
		SmartBarUtils.hideNavigationBar(getWindow().getDecorView());
	}
	
	/**
	 * Sends the user back to the info page: ends any pull-to-refresh in progress, scrolls the
	 * pager to page 0 with animation and asks the map side to update its menu.
	 */
	public void getMissingPermissions(){
		infoFragment.finishRefresh();
		mainPager.setCurrentItem(0, true);
		EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_MAP_MENU));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with the unregister in onDestroy; the @Subscribe handlers
		// below only fire in between.
		EventBus.getDefault().register(this);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		// The behind offset is the strip of content left visible when the menu opens: 15% of
		// screen width, e.g. 1080 px wide gives 162 px.
		int i = (int) (UiUtil.getScreenWidth() * 0.15);
		slidingMenu.setBehindOffset(i);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, true);
		slidingMenu.setMenu(R.layout.activity_main_left_view);
		DrawerOpenListener drawerListener = new DrawerOpenListener(this);
		slidingMenu.setOnOpenedListener(drawerListener);
		leftMenuFragment = new LeftSlidingMenuFragment();
		// Puts the menu fragment into the frame that the menu layout set just above provides.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_left, leftMenuFragment).commit();
		//检查蓝牙是否开启
		if (NutCtrl.getInstance().isBindSport()) {
			// One-off check five seconds later: message 102 shows the Bluetooth dialog only if the
			// current station is a sport device and Bluetooth is still off.
			refreshHandler.sendEmptyMessageDelayed(102, 5000);
		}
	}

	@Override
	protected void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.root_whole_one);
		backBtn = (LinearLayout) rootLayout.findViewById(R.id.ll_back);
		bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.slideview_bottom);
		bigDataBtn = (RelativeLayout) rootLayout.findViewById(R.id.rl_bigdata);
		toolbar = (RelativeLayout) rootLayout.findViewById(R.id.title_station);
		bigDataIcon = (ImageView) rootLayout.findViewById(R.id.iv_big_data);
		stationTitleLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_title_station);
		titleBar = (LinearLayout) rootLayout.findViewById(R.id.title_bar);
		arrowIcon = (ImageView) rootLayout.findViewById(R.id.iv_arrow_down);
		arrowRotateAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate);
		arrowRotateAnim.setFillAfter(true);
		batteryAnim = AnimationUtils.loadAnimation(this, R.anim.battery_anim);
		nameText = (TextView) rootLayout.findViewById(R.id.title_text);
		timeText = (TextView) rootLayout.findViewById(R.id.distance_time);
		anchorView = (TextView) rootLayout.findViewById(R.id.title_text_site);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setOnClickListener(this);
		batteryLayout = (LinearLayout) rootLayout.findViewById(R.id.all_battery_status);
		batteryRow = (RelativeLayout) rootLayout.findViewById(R.id.battery_status);
		batteryBar = (ImageView) rootLayout.findViewById(R.id.iv_battery_level);
		// Read from the layout params before any call to setBatteryLevel changes them, so this
		// holds the full-scale width.
		batteryBarWidth = batteryBar.getLayoutParams().width;
		mainPager = (CustomerVerticalViewPager) findViewById(R.id.carams_main_pager);
		rootBackground = (ImageView) findViewById(R.id.mainBg);
		// The pager adapter hands out this same instance for page 0, and initAfterPermission and
		// finish call it directly, so it must exist from here on.
		if(infoFragment==null){
			infoFragment = new MainAirInfoFragment();
		}
		rootBackground.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
	}
	
	
	/**
	 * Sizes the mode-switch strip to the status bar height and wires its click and close handlers;
	 * the strip is visible only when AccountKeeper reports the main guide as enabled. The
	 * bannerShown flag makes repeat resumes return at once.
	 */
	public void applyStatusBar() {
		if(bannerShown){
			return;
		}
		bannerShown = true;
		RelativeLayout switchLayout = (RelativeLayout) findViewById(R.id.layout_switch_mode);
		RelativeLayout switchMode = (RelativeLayout) switchLayout.findViewById(R.id.rl_switch_mode);
		ViewGroup.LayoutParams layoutParams = switchMode.getLayoutParams();
		layoutParams.height = UiUtil.getStatusBarHeight(this);
		switchMode.setLayoutParams(layoutParams);
		RelativeLayout closeButton = (RelativeLayout) findViewById(R.id.btn_over);
		SwitchLayoutClickListener switchListener = new SwitchLayoutClickListener(this, switchLayout, closeButton);
		switchLayout.setOnClickListener(switchListener);
		LogoutClickListener logoutListener = new LogoutClickListener(this, closeButton);
		closeButton.setOnClickListener(logoutListener);
		AccountKeeper.getInstance();
		boolean shown = AccountKeeper.isMainGuideEnabled();
		if (shown) {
			switchLayout.setVisibility(View.VISIBLE);
		} else {
			switchLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initPresenter() {
		// Pairs with detach in onDestroy; from here NutCtrl pushes list and station changes
		// through the NutObserver callbacks below.
		nutCtrl.attach(this);
		stationTitleLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		bigDataBtn.setOnClickListener(this);
		toolbar.setOnClickListener(this);
		setupPagerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		toolbar.setVisibility(View.VISIBLE);
		// Redraws the title bar from the cached current station before handleIntent may switch
		// stations from a push.
		refreshHome();
		handleIntent(getIntent());
	}

	/**
	 * Handles a push-notification launch: a positive "station-id" extra records the click with the
	 * station type and push id (default 1), makes that station current and selected, then removes
	 * the extra. Removing it matters because onStart calls this with the same intent on every
	 * restart, which would otherwise track and switch again.
	 */
	private void handleIntent(Intent intent) {
		if(intent != null) {
			int notificationId = intent.getIntExtra("push-event", 1);
			int eventType = intent.getIntExtra("push-type", -1);
			long stationId = intent.getLongExtra("station-id", -1);
			if(stationId > 0) {
				int stationType = NutUtils.getStationType(stationId);
				EventManager.getInstance().track(EVENT_TAG.PUSH_CLICK, EventUtil.formatResolution(stationType, notificationId));
				nutCtrl.setCurStation(stationId);
				nutCtrl.setSelectStation();
				intent.removeExtra("station-id");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// The new intent is processed directly here; onStart keeps reading the one returned by
		// getIntent().
		handleIntent(newIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Outside a login flow, an info page with no current station is switched to its empty
		// state; after login, the list is saved once NutCtrl has stations and the flag is cleared.
		if(!fromLogin){
			if(infoFragment!=null&&AccountKeeper.getInstance().getCurrentStation()==null){
				infoFragment.showEmptyState();
			}
		}else{
			if(nutCtrl.getStationList()!=null&&nutCtrl.getStationList().size()>0){
				if(fromLogin){
					fromLogin = false;
				}
				nutCtrl.saveStationList();
			}
		}
		if (firstResume) {
			firstResume = false;
			// Starts the self-rescheduling refresh: requestHomeData always queues message 101,
			// whose handler calls it again.
			requestHomeData();
		}
		applyStatusBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists all cached station data and closes the settings popup so it is not left open
		// while the activity is in the background.
		nutCtrl.saveAllStationData();
		if(settingPopup!=null){
			settingPopup.dismiss();
		}
		toolbar.setVisibility(View.VISIBLE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSportHistoryUploadEvent(SportHistoryUploadEvent event){
		MojiLog.debug("MainAirInfoActivity", "on  SportHistoryUploadEvent ");
		SportDataManager.getInstance().buildAndUploadHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		nutCtrl.detach(this);
		// Drops pending 101/102 messages so neither a refresh nor the Bluetooth dialog fires
		// against a destroyed activity.
		refreshHandler.removeCallbacksAndMessages(null);
		stopBatteryAnimation();
		if (settingImage != null) {
			settingImage.clearAnimation();
		}
		if (settingContent != null) {
			settingContent.clearAnimation();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLeftView(UpdateLeftViewEvent event) {
		if ((event.leftOpen) && (this.slidingMenu.isMenuShowing())) {
			this.slidingMenu.showContent();
		}
	}
	
	@Override
	public void onBackPressed() {
		// On the map page with at least one station, back either answers a pending map follow
		// prompt (showMapAttention 2 posts the follow-state event and resets it to 1) or returns
		// to the info page. Otherwise an open station popup is closed first, then the map fragment
		// may consume the press before the pager returns to page 0, and only on page 0 does the
		// activity finish.
		if(this.mainPager.getCurrentItem()==1&&nutCtrl.getStationList()!=null&&nutCtrl.getStationList().size()>0){						
			if (NutConst.showMapAttention == 2) {
				EventBus.getDefault().post(new UpdateFollowStateEvent(UpdateFollowStateEvent.ACTION_FROM.SHOW_MAP));
				NutConst.showMapAttention = 1;
			}else{
				getMissingPermissions();
			}
		}else{
			if(stationPopup!=null&&stationPopup.isShowing()){
				dismissPopup(stationPopup);
			}else if(this.mainPager.getCurrentItem()>0){
				if(mapFragment!=null&&!mapFragment.handleBackPress()){
					mainPager.setCurrentItem(0, false);
				}
			}else{
				finish();
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatgeViewEvent(UpdateViewEvent event) {
		MojiLog.debug("MainAirInfoActivity", " getOwnAirnutHttp event stationId = " + event.getText());
		if(!TextUtils.isEmpty(event.getText())) {
			if(slidingMenu.isMenuShowing()){
				slidingMenu.showContent();
			}
			mainPager.setCurrentItem(0, true);
		}
    }
	
	/**
	 * POSTING mode runs this on the poster's thread, so the adapter notify below happens on
	 * whatever thread sent CLEAR_CACHE_DATA.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onChangeEvent(ChangeEvent event) {
		if (event.getMessage() == ChangeEvent.EventMessage.UPDATE_AIRNUT_LIST) {
		} else if (event.getMessage() == ChangeEvent.EventMessage.CLEAR_CACHE_DATA) {
			if (nutCtrl.getStationList() != null) {
				nutCtrl.getStationList().clear();
			}
			if (stationAdapter != null) {
				stationAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Subscribe
	public void onFinishActivityEvent(FinishActivityEvent event){
		finish();
	}
	
	/**
	 * Serves two fragments by position: 0 is the info fragment, any other position the map
	 * fragment, each created once and then reused. getCount reads pageCount, which
	 * initAfterPermission sets to 1 for air cleaners so the map page disappears.
	 */
	class MainPagerAdapter extends FragmentStatePagerAdapter{

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			if(position==0){
				if(infoFragment==null){
					infoFragment = new MainAirInfoFragment();
				}
				return infoFragment;
			}else{
				if(mapFragment==null){
					mapFragment = new MainMapViewFragment();
				}
				return mapFragment;
			}
		}

		@Override
		public int getCount() {
			return pageCount;
		}

	}
	
	/**
	 * Page count read by MainPagerAdapter.getCount: 2 normally, 1 for air cleaners.
	 */
	private int pageCount = 2;
	private void setupPagerListener() {
		mainPager.setOnPageChangeListener(new AirInfoPageChangeListener(this));
	}
	
	/**
	 * Share of the content height given to the help popup's middle section; layoutHelpPopup
	 * combines it with getSlideRatio, and the bottom section gets the remainder.
	 */
	public static float getMapRatio(){
		return 0.535f;
	}
	
	public static float getSlideRatio(){
		return 0.187f;
	}
	
	public int getContentHeight(){
		return contentHeight;
	}
	
	public int getTitleOffset(){
		return titleOffset;
	}
	
	public int getContentWidth(){
		return contentWidth;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	Intent pendingIntent = null;
	/**
	 * Fills device fields from intent extras, falling back to the current station: "generation"
	 * over hardwareType, "DEVICE_MAC" over mac, "station-name" over name; cityId comes only from
	 * the extra. With no current station it returns early, leaving hardwareGen 0 and pageCount 2.
	 */
	@Override
	protected void initAfterPermission() {
		fromLogin = getIntent().getBooleanExtra("fromlogin", false);
		inflater = getLayoutInflater();
		NutHomeNode node = nutCtrl.getCurStation();
		if(node == null) {
			MojiLog.debug("MainAirInfoActivity", "current NutHomeNode is null!");
			return;
		}
		if(getIntent().hasExtra("generation")) {
			hardwareGen = getIntent().getIntExtra("generation", 0);
		} else {
			hardwareGen = node.hardwareType;
		}
		if(getIntent().hasExtra("DEVICE_MAC")) {
			mac = getIntent().getStringExtra("DEVICE_MAC");
		} else {
			mac = node.mac;
		}
		if(getIntent().hasExtra("city_id")) {
			cityId = getIntent().getStringExtra("city_id");
		} 
		if(getIntent().hasExtra("station-name")){
			stationName= getIntent().getStringExtra("station-name");
		}else{
			stationName = node.name;
		}
		try {
			// A failed cast or lookup is caught and only logged, so the purifier stays null and
			// the purifier-only paths (setup screen, syncPurifierNode) bail out.
			purifier = (AirPurifier_Mx) OznerDeviceManager.getInstance().getDevice(mac);
			infoFragment.setPurifier(purifier);
		} catch (Exception e) {
			MojiLog.debug("MainAirInfoActivity", "onCreate_Ex: " + e.getMessage());
		}
		MojiLog.debug("MainAirInfoActivity", "initialize Push..");
		// Air cleaners hide the big-data button and drop to one page; every other type shows it
		// and keeps the map page.
		if (hardwareGen == DeviceType.AIR_CLEANER.getValue()) {
			bigDataBtn.setVisibility(View.INVISIBLE);
			bigDataIcon.setBackgroundResource(R.drawable.more_share_ic);
			EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_AIRNUT_ADD));
			pageCount = 1;
		} else {
			bigDataBtn.setVisibility(View.VISIBLE);
			bigDataIcon.setBackgroundResource(R.drawable.title_share_bigdata);
			pageCount = 2;
		}
		// Adapter refresh is needed so the pager picks up a changed pageCount; it runs only when
		// an adapter exists.
		if(pagerAdapter!=null){
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The drop-down arrow appears only with more than one station, e.g. a list of 1 hides it, a
	 * list of 2 shows it.
	 */
	private void updateStationsVisibility() {
		List<NutHomeNode> nutNodes = nutCtrl.getStationList();
		if (nutNodes != null && nutNodes.size() > 1) {
			arrowIcon.setVisibility(View.VISIBLE);
		} else {
			arrowIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_text:
		case R.id.layout_title_station:
			showPopup(PopupWindoType.TITLE);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.title_station:
			// The title bar does different jobs by device: for an air cleaner it opens the setup
			// screen with the purifier's address (or toasts when no purifier is connected), for
			// others it opens the settings popup.
			if (hardwareGen == DeviceType.AIR_CLEANER.getValue()) {
				if(purifier != null) {
					Intent intent = new Intent(this.getApplicationContext(),SetUpAirVerActivity.class);
					intent.putExtra("parms_mac", purifier.getAddress());
					startActivity(intent);
				} else {
					ToastUtil.showToast(this.getApplicationContext(), R.string.no_connected_devices_tips);
				}
			} else {
				EventManager.getInstance().track(EVENT_TAG.MORE_BTN_FROM_HOME);
				showPopup(PopupWindoType.SETTING);
			}
			break;
		case R.id.rl_bigdata:
			EventManager.getInstance().track(EVENT_TAG.BIGDATA_CLICK);
			long curStationId = nutCtrl.getCurStationId();
			// A positive current station id is passed as a stationid query parameter; zero or
			// negative ids open the page without it.
			String url = curStationId > 0 ? "http://promo.vendor.example/airnut/?stationid=" + curStationId : "http://promo.vendor.example/airnut/";
			Intent it = new Intent(this, CommonWebViewActivity.class);
			it.putExtra("web_title", "空气果大数据");
			it.putExtra("web_url", url);
			it.putExtra("web_share", true);
			it.putExtra("web_share_title", "空气果");
			it.putExtra("web_share_content", "致空气果粉丝的一份报告");
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	private void showPhotoDialog() {
		CustomPhotoDialog dialog = new CustomPhotoDialog(this);
		dialog.show();
	}
	
	Bitmap screenshot = null;
	/**
	 * Grabs and saves a screenshot first, then opens the share dialog with a ShareData serialized
	 * to JSON by Gson; the two SD card paths are where the share screen expects the full and
	 * shrunk images.
	 */
	private void shareHome() {
		captureScreenshot();
		String content = "我正在使用“空气果”检测室内的空气质量" + ResUtil.getString(R.string.share_content_url);
		ShareData shareData = new ShareData();
		shareData.mContent = content;
		shareData.mTitle = ResUtil.getString(R.string.app_name);
		shareData.mUrl = "";
		shareData.mImagePath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_home.jpg";
		shareData.mImageShrinkPath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_home_shrink.jpg";
		Intent mIntent = new Intent(this, ShareDialogActivity.class);
		mIntent.putExtra("share_data", new Gson().toJson(shareData));
		startActivity(mIntent);
	}
	
	CustomDialog bluetoothDialog = null;
	/**
	 * Dispatches the two timed messages: 101 refetches home data, which queues the next 101 after
	 * 450000 ms (7.5 minutes); 102 runs the Bluetooth check queued in onCreate.
	 */
	class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				requestHomeData();
				break;
			case 102:
				if (NutUtils.isSportDevice(nutCtrl.getCurStationId()) && !BleLibUtil.isBluetoothEnabled()) {
					showBluetoothDialog();
				}
				break;
			default:
				break;
			}
		}
	}
	
	enum PopupWindoType {
		MORE, TITLE, SETTING, HELP
	}
	
	/**
	 * Routes each popup kind to its builder; SETTING and HELP can also be reached from the more
	 * popup.
	 */
	private void showPopup(PopupWindoType type) {
		switch (type) {
		case MORE:
			showMorePopup();
			break;
		case TITLE:
			showTitlePopup();
			break;
		case SETTING:
			showSettingPopup();
			break;
		case HELP:
			showHelpPopup();
			break;
		}
	}
	
	private void requestVoiceBroadcast(long stationId) {
		// The numeric sns id is turned into a String by concatenation with "", as the request
		// takes text.
		new VoiceBroadcastRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, new BroadcastRequestCallback(this)).doRequest();
	}
	
	private void startDetect(long stationId) {
		// Needs a current station and either a network connection or a sport device, since sport
		// devices may detect without network. Stations that are or have child nodes open
		// Airnut2DectActivity instead of DetectAtOnceActivity.
		if ((Util.isNetworkAvailable(this) && nutCtrl.getCurStation() != null) ||  nutCtrl.getCurStation() != null && NutUtils.isSportDevice(stationId)) {
			EventManager.getInstance().track(EVENT_TAG.DETECT_BTN);
			Class<?> cls = DetectAtOnceActivity.class;
			if(NutUtils.isOrHasNode(stationId)) {
				cls = Airnut2DectActivity.class;
			}
			Intent intent = new Intent(this, cls);
			intent.putExtra("station-type", stationType.name());
			intent.putExtra("station-id", stationId);
			intent.putExtra("station-name", nutCtrl.getCurStation().name);
			intent.putExtra("generation", nutCtrl.getCurStation().hardwareType);
			// The request code is the STATION_TYPE ordinal, so a result from this screen arrives
			// with 1 for MY_IN.
			startActivityForResult(intent, stationType.ordinal());
		}
	}

	/**
	 * Closes the more popup, then builds the full-screen settings popup on first use: inflates the
	 * layout, sizes the top strip to the status bar height, routes every button and the background
	 * to one click listener, and loads the enter, overshoot and exit animations. Later calls reuse
	 * it, first starting the exit animation on the content. Each call then picks the broadcast
	 * icon, shows the popup over the bottom layout and starts the enter animations.
	 */
	private void showSettingPopup() {
		if(morePopup!=null){
			morePopup.dismiss();
		}
		if (settingPopup != null) {
			hidePopupAnimation();
		} else {
			settingView = (RelativeLayout) inflater.inflate(R.layout.popup_more_setting, null);
			int wrap = ViewGroup.LayoutParams.MATCH_PARENT;
			settingPopup = new PopupWindow(settingView, wrap, wrap, true);
			settingPopup.setAnimationStyle(R.style.transparent_slide);
			settingPopup.setOnDismissListener(new PopupDismissListener(this));
			
			
			settingBg = (RelativeLayout) settingView.findViewById(R.id.rl_popup_more_bg);
			settingImage = (ImageView) settingView.findViewById(R.id.iv_popup_more_bottom);
			settingContent = (LinearLayout) settingView.findViewById(R.id.ll_popup_more_setting);
			RelativeLayout popupLayout = (RelativeLayout) settingView.findViewById(R.id.rl_popup_bg_layout);
			ViewGroup.LayoutParams layoutParams = popupLayout.getLayoutParams();
			layoutParams.height = UiUtil.getStatusBarHeight(this);
			popupLayout.setLayoutParams(layoutParams);
			shareBtn = (TextView) settingView.findViewById(R.id.tv_share);
			checkBtn = (TextView) settingView.findViewById(R.id.tv_check);
			broadcastBtn = (TextView) settingView.findViewById(R.id.tv_broadcast);
			helpBtn = (TextView) settingView.findViewById(R.id.tv_help);
			moreBtn = (TextView) settingView.findViewById(R.id.tv_more);
			alarmBtn = (TextView) settingView.findViewById(R.id.tv_alarm);
			captureBtn = (TextView) settingView.findViewById(R.id.tv_capture);
			
			PopupSettingClickListener clickListener = new PopupSettingClickListener();
			shareBtn.setOnClickListener(clickListener);
			checkBtn.setOnClickListener(clickListener);
			broadcastBtn.setOnClickListener(clickListener);
			moreBtn.setOnClickListener(clickListener);
			helpBtn.setOnClickListener(clickListener);
			alarmBtn.setOnClickListener(clickListener);
			captureBtn.setOnClickListener(clickListener);
			settingBg.setOnClickListener(clickListener);
			
			settingPopup.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.popup_window_bg));
			
			settingEnterAnim = AnimationUtils.loadAnimation(this, R.anim.popup_rotate);
			settingEnterAnim.setFillAfter(true);
			
			settingOvershootAnim = AnimationUtils.loadAnimation(this, R.anim.popup_overshoot);
			settingOvershootAnim.setFillAfter(true);
			// A repeat count of 1 plays the overshoot twice, and its HideAnimationListener is
			// called for both plays.
			settingOvershootAnim.setRepeatCount(1);
			settingOvershootAnim.setInterpolator(new OvershootInterpolator());
			settingOvershootAnim.setAnimationListener(new HideAnimationListener(this));
			
			settingExitAnim = AnimationUtils.loadAnimation(this, R.anim.popup_exit);
			settingExitAnim.setFillAfter(true);
			settingExitAnim.setInterpolator(new AnticipateInterpolator());
			// The exit animation carries the AnimationEndDismissListener, so hidePopupAnimation
			// hands the closing step to this listener.
			settingExitAnim.setAnimationListener(new AnimationEndDismissListener(this));
		}
		Drawable imgMap;
		// The broadcast icon is greyed when a child node is selected or the station is a sport or
		// fun device, the same cases in which the broadcast button refuses with a toast.
		if(!isNoStationSelected()){
			imgMap = Gl.getAppContext().getResources().getDrawable(R.drawable.broadcast_btn_bg_disabled);
		}else{
			imgMap = Gl.getAppContext().getResources().getDrawable(R.drawable.broadcast_btn_bg_normal);
		}
		// setCompoundDrawables draws only within the drawable's bounds, so bounds are set from its
		// minimum size first.
		imgMap.setBounds(0, 0, imgMap.getMinimumWidth(), imgMap.getMinimumHeight());
		broadcastBtn.setCompoundDrawables(null, imgMap, null, null);
		settingPopup.showAtLocation(bottomLayout, Gravity.CENTER, 0, 0);
		settingImage.startAnimation(settingEnterAnim);
		settingContent.startAnimation(settingOvershootAnim);
	}
	
	/**
	 * 未选择子站，且当前站不是运动类设备（无当前站时也返回true）
	 * @return
	 */
	private boolean isNoStationSelected(){
		NutHomeNode nutHomeNode = nutCtrl.getCurStation();
		// Example: current station of a non-sport type with selectNodeId 0 gives true && true, so
		// true; the same station with selectNodeId 5 gives false.
		return (nutHomeNode == null || NutConst.selectNodeId <= 0)
				&& (nutHomeNode == null || !NutUtils.isSportOrFunDevice(nutHomeNode.hardwareType));
	}
	
	/**
	 * Handles every button in the settings popup. Util.canClick throttles repeated taps.
	 * isOpenNext records whether the chosen action went ahead: when false the no-device toast is
	 * shown, and when a nextActivity was chosen it is started with the current station's id and
	 * visibility. Each path ends by starting the exit animation, except background taps, which
	 * return right after it.
	 */
	class PopupSettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!Util.canClick()){
				return;
			}
			boolean isOpenNext = false;
			boolean isOpenDownOne = true;
			Class<?> nextActivity = null;
			switch (v.getId()) {
			case R.id.tv_share:
				if(nutCtrl.getCurStation()==null){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}else {
					EventManager.getInstance().track(EVENT_TAG.SHARE_FROM_HOME);
					toolbar.setVisibility(View.VISIBLE);
					shareHome();
					isOpenNext = true;
				}
				break;
			case R.id.tv_check:
				if(nutCtrl.getCurStation()==null){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}else {
					startDetect(nutCtrl.getCurStation().id);
					isOpenNext = true;
				}
				EventManager.getInstance().track(EVENT_TAG.AIRNUT_CHECK_BTN);
				break;
			case R.id.tv_broadcast:
				if (!isNoStationSelected()){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.station_broadcaster_not_supported);
				}else if(nutCtrl.getCurStation()==null){
					// isOpenDownOne marks the failures that should end with the generic no-device
					// toast; broadcast copies it into isOpenNext, so the unsupported and
					// child-node toasts stay the only message.
					isOpenDownOne = false;
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					isOpenDownOne = false;
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}else if(NutConst.selectNodeId <= 0){
					requestVoiceBroadcast(nutCtrl.getCurStation().id);
				}else{
					showToast("子机不支持语音播报");
				}
				EventManager.getInstance().track(EVENT_TAG.BROADCAST_BTN);
				isOpenNext = isOpenDownOne;
				break;
			case R.id.tv_help:
				if(nutCtrl.getCurStation()==null){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else{
					if(settingPopup!=null){
						settingPopup.dismiss();
						toolbar.setVisibility(View.VISIBLE);
					}
					showHelpPopup();
					isOpenNext = true;
				}
				EventManager.getInstance().track(EVENT_TAG.HELP_INFO_BTN);
				break;
			case R.id.tv_more:
				if(nutCtrl.getCurStation()==null){
					isOpenDownOne = false;
					EventManager.getInstance().track(EVENT_TAG.NONCONECALERT_SHOW);
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(nutCtrl.getCurStation().id > 9000000){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.tips_channel_not_supported);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}else {
					nextActivity = SettingMoreActivity.class;
				}
				EventManager.getInstance().track(EVENT_TAG.MORE_FUNCTION_BTN);
				isOpenNext = isOpenDownOne;
				break;
			case R.id.tv_alarm:
				if(nutCtrl.getCurStation()==null){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}else{
					nextActivity = AlarmListActivity.class;
					isOpenNext = true;
				}
				EventManager.getInstance().track(EVENT_TAG.ALARM_CLOCK_BTN);
				break;
			case R.id.tv_capture:
				if(nutCtrl.getCurStation()==null){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
				}else if(!NutUtils.isDeviceOnline(nutCtrl.getCurStation())){
					ToastUtil.showToast(MainAirInfoActivity.this, R.string.air_nut_error_outline);
				}
				nextActivity = CaptureImageActivity.class;
				isOpenNext = true;
				break;
			case R.id.rl_popup_more_bg:
				MojiLog.debug("MainAirInfoActivity", " rl_popup_more_bg. ");
				if (settingPopup != null) {
					hidePopupAnimation();
					// Returns at once so the background tap only starts the exit animation and
					// skips the toast and launch logic below.
					return;
				}
				break;
			case R.id.rl_popup_more_top:
				if (settingPopup != null) {
					hidePopupAnimation();
					return;
				}
				break;
			default:
				break;
			}

			if (!isOpenNext) {
				ToastUtil.showToast(MainAirInfoActivity.this, R.string.head_text_no_device_tip);
			} else if (nextActivity != null) {
				// Kept in a field so the most recent launch intent stays reachable after this
				// listener returns.
				pendingIntent = new Intent(MainAirInfoActivity.this, nextActivity);
				if(NutConst.selectNodeId > 0) {
					pendingIntent.putExtra("station-id", NutConst.selectNodeId);
				}
				if(nutCtrl.getCurStation()!=null){
					pendingIntent.putExtra("station-id", nutCtrl.getCurStation().id);
					pendingIntent.putExtra("visible_status", nutCtrl.getCurStation().visible);
					pendingIntent.putExtra("CurStationId", nutCtrl.getCurStation().id);
				}
				startActivity(pendingIntent);
			}
			hidePopupAnimation();
		}
	}

	private void hidePopupAnimation() {
		// Only starts the exit animation on the content; closing the popup is left to the listener
		// attached to settingExitAnim.
		settingContent.startAnimation(settingExitAnim);
	}
	
	/**
	 * Closes the more popup and starts the settings exit animation, builds the help popup once
	 * (sections sized from the content size at that moment), then sets every text on each call. A
	 * current station is required, since its hardwareType is read without a null check.
	 */
	private void showHelpPopup() {
		if(morePopup!=null){
			morePopup.dismiss();
		}
		if(settingPopup!=null){
			hidePopupAnimation();
		}
		if(helpPopup!=null){
			helpPopup.dismiss();
		}else{
			helpView = (LinearLayout) inflater.inflate(R.layout.popup_help, null);
			int wrap = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutHelpPopup(helpView);
			helpPopup = new PopupWindow(helpView, wrap, wrap, true);
			helpPopup.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.popup_window_bg));
			helpView.findViewById(R.id.rl_help_close).setOnClickListener(new PopupDismissClickListener(this));
		}
		ResUtil.setText(R.string.temp_title, (TextView) helpView.findViewById(R.id.tv_temp_title));
		ResUtil.setText(R.string.temperature_adjustment_tip, (TextView) helpView.findViewById(R.id.tv_temp_content));
		ResUtil.setText(R.string.humidity_title, (TextView) helpView.findViewById(R.id.tv_hum_title));
		ResUtil.setText(R.string.TVOC_title, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
		ResUtil.setText(R.string.humidification_tip_for_airnut2, (TextView) helpView.findViewById(R.id.tv_tvoc_content));
		ResUtil.setText(R.string.PM25_title, (TextView) helpView.findViewById(R.id.tv_pm25_title));
		// The first PM2.5 tip depends on the station type: AIRNUT_TWO gets its own variant.
		if (nutCtrl.getCurStation().hardwareType == DeviceType.AIRNUT_TWO.getValue()) {
			ResUtil.setText(R.string.pm25_first_level_adjustment_tip_for_airnut2, (TextView) helpView.findViewById(R.id.tv_pm25_content));
		}else{
			ResUtil.setText(R.string.pm25_first_level_adjustment_tip, (TextView) helpView.findViewById(R.id.tv_pm25_content));
		}
		helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.VISIBLE);
		ResUtil.setText(R.string.pm25_second_level_adjustment_tip_for_airnut2, (TextView) helpView.findViewById(R.id.tv_pm25_content2));
		ResUtil.setText(R.string.laser_abnormal_tip, (TextView) helpView.findViewById(R.id.tv_pm25_content3));
		ResUtil.setText(R.string.co2_title, (TextView) helpView.findViewById(R.id.tv_co2_title));
		ResUtil.setText(R.string.co2_content, (TextView) helpView.findViewById(R.id.tv_co2_content));
		ResUtil.setText(R.string.formaldehyde_title, (TextView) helpView.findViewById(R.id.tv_ch2o_title));
		ResUtil.setText(R.string.formaldehyde_content, (TextView) helpView.findViewById(R.id.tv_ch2o_content));
		ResUtil.setText(R.string.help_content_up_part2, (TextView) helpView.findViewById(R.id.tv_content1));
		ResUtil.setText(R.string.help_content_bottom_part2, (TextView) helpView.findViewById(R.id.tv_content2));
		// A selected child node takes priority over the station type: its type, found from the
		// node id, picks which tip goes into the TVOC title slot and hides the first PM2.5 tip for
		// CH2O, CO2 and PM2.5 nodes; any other child type keeps that tip visible.
		if(NutConst.selectNodeId>0){
			int subNodeid = NutUtils.getStationType(NutConst.selectNodeId);
			if (subNodeid==DeviceType.AIRNUT_TWO_NODE_CH2O.getValue()) {
				ResUtil.setText(R.string.pm25_first_level_adjustment_tip_for_airnut2, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
				helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
			}else if (subNodeid==DeviceType.AIRNUT_TWO_NODE_CO2.getValue()) {
				ResUtil.setText(R.string.pm25_first_level_adjustment_tip, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
				helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
			}else if (subNodeid==DeviceType.AIRNUT_TWO_NODE_PM25.getValue()) {
				ResUtil.setText(R.string.TVOC_title, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
				helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
			}else{
				helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.VISIBLE);
			}
		}else if(NutUtils.isCH2ODevice(nutCtrl.getCurStation().hardwareType)){
			ResUtil.setText(R.string.pm25_first_level_adjustment_tip_for_airnut2, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
			helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
		}else if(NutUtils.isCO2Device(nutCtrl.getCurStation().hardwareType)){
			ResUtil.setText(R.string.pm25_first_level_adjustment_tip, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
			helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
		}else if(NutUtils.isPM25Device(nutCtrl.getCurStation().hardwareType)){
			ResUtil.setText(R.string.TVOC_title, (TextView) helpView.findViewById(R.id.tv_tvoc_title));
			helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.GONE);
		}else{
			helpView.findViewById(R.id.tv_pm25_content).setVisibility(View.VISIBLE);
		}
		helpPopup.showAtLocation(bottomLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Opens only with two or more station nodes. The first call builds the expandable list with
	 * every group expanded, group clicks routed through BlockGroupClickListener and a touch
	 * listener on the content; later calls close an open popup first. Each call then shows it
	 * below the title, rotates the arrow, reloads the nodes and expands all groups again, since
	 * setNodes can change the group count.
	 */
	private void showTitlePopup() {
		if (nutCtrl.getStationNodeSize() >= 2) {
			if(stationPopup!=null){
				dismissPopup(stationPopup);
			}else{
				stationListView = inflater.inflate(R.layout.popup_more_title_station_expandable, null);
				MojiLog.debug("MainAirInfoActivity", " POPUPWINDOW_WIDTH = " + popupWidth);
				stationPopup = new PopupWindow(stationListView, popupWidth, -2, true);
				stationPopup.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.popup_window_bg));
				stationPopup.setOnDismissListener(new PopupDismissAnimationListener(this));
				stationList = (ExpandableListView) stationListView.findViewById(R.id.station_list_expandable);
				stationAdapter = new TitleExpandableAdapter(this, new TitleListener());
				stationList.setAdapter(stationAdapter);
				stationList.setGroupIndicator(null);
				// 所有分组始终展开
                for (int i = 0; i < stationAdapter.getGroupCount(); i++) {
                    stationList.expandGroup(i);
                }
				stationList.setOnGroupClickListener(new BlockGroupClickListener(this));

				if(stationListView!=null)
					stationListView.setOnTouchListener(new ResetTouchListener(this));
			}
			// Horizontal offset that centers the popup: e.g. a 1080 px screen with a 540 px popup
			// gives (1080 - 540) / 2 = 270 px; the vertical offset is a fixed 25 px.
			int stationPopupWidth = (this.getWindowManager().getDefaultDisplay().getWidth() - popupWidth) / 2;
			stationPopup.showAsDropDown(anchorView,stationPopupWidth,
                    25);
			arrowIcon.startAnimation(arrowRotateAnim);
			stationAdapter.setNodes(nutCtrl.getStationList());
			stationAdapter.notifyDataSetChanged();
            for (int i = 0; i < stationAdapter.getGroupCount(); i++) {
				stationList.expandGroup(i);
			}
		}
	}

    /**
     * A group click passes child -1 so NutCtrl switches to the whole station; a child click passes
     * both positions to pick that node. Both close the popup after switching.
     */
    class TitleListener implements TitleExpandableListener {
        @Override
        public void onGroupClick(int groupPosition) {
        	changeStationNode(groupPosition, -1);
        	dismissPopup(stationPopup);
        }

        @Override
        public void onChildClick(int groupPosition, int childPosition, boolean isClickParent) {
            changeStationNode(groupPosition, childPosition);
            dismissPopup(stationPopup);
        }


    }

	/**
	 * Safe to call with null or a closed popup; only a showing popup is dismissed.
	 */
	void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Builds the small more popup once with its four icons on a shared listener and a touch
	 * listener that dismisses it; later calls close it first. Each call then shows it below the
	 * toolbar.
	 */
	private void showMorePopup() {
		if(morePopup!=null){
			morePopup.dismiss();
		}else{
			View moreView = inflater.inflate(R.layout.popup_more, null);
			morePopup = new PopupWindow(moreView, -2, -2, true);
			photoIcon = (ImageView) moreView.findViewById(R.id.iv_photo);
			shareIcon = (ImageView) moreView.findViewById(R.id.iv_share);
			settingIcon = (ImageView) moreView.findViewById(R.id.iv_setting);
			helpIcon = (ImageView) moreView.findViewById(R.id.iv_help);
			PopupMoreClickListener clickListener = new PopupMoreClickListener();
			photoIcon.setOnClickListener(clickListener);
			shareIcon.setOnClickListener(clickListener);
			settingIcon.setOnClickListener(clickListener);
			helpIcon.setOnClickListener(clickListener);
			morePopup.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.popup_window_bg));
			moreView.setOnTouchListener(new DismissPopupTouchListener(this));
		}
		morePopup.showAsDropDown(toolbar);
	}
	
	/**
	 * Each icon opens its dialog or popup and then the more popup is closed; the share icon only
	 * logs.
	 */
	class PopupMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_photo:
				showPhotoDialog();
				break;
			case R.id.iv_share:
				MojiLog.debug("MainAirInfoActivity", " share");
				break;
			case R.id.iv_setting:
				showPopup(PopupWindoType.SETTING);
				break;
			case R.id.iv_help:
				showPopup(PopupWindoType.HELP);
				break;
			default:
				break;
			}
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			}
		}
	};
	
	/**
	 * Fills the title bar from a station, or shows the no-station text when node is null. With a
	 * child selected (selectNodeId > 0) the child is looked up instead; if that lookup finds
	 * nothing, the time shows the no-data text and the name and battery keep their old values. The
	 * battery row is hidden only for cleaner devices.
	 */
	public void updateStationInfo(NutHomeNode node) {
		updateStationsVisibility();
		String distanceOrTime = null;
		if (node == null) {
			distanceOrTime = "暂无数据";
			timeText.setText(distanceOrTime);
			nameText.setText(R.string.no_station_tips);
		} else {
			if(NutConst.selectNodeId>0){
				node = AccountKeeper.getInstance().getStationByIdWithChildren(NutConst.selectNodeId);
			}
			// Time is shown relative to the node's last detection; a node without data gets the
			// no-data text.
			distanceOrTime = (node != null && node.datas != null) ? AirNutDateUtil.formatRelativeTime(node.datas.detectTime) : "暂无数据";
			timeText.setText(distanceOrTime);
			if(node!=null){
				nameText.setText(node.name);
				updateBattery(node);
			}
			batteryLayout.setVisibility(View.VISIBLE);
			if(node!=null && NutUtils.isCleanerDevice(node.hardwareType)) {
				batteryRow.setVisibility(View.GONE);
			} else {
				batteryRow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void updateBattery(final NutHomeNode node) {
		if(node!=null){
			// An empty battery string becomes -1, which leaves the bar width untouched; otherwise
			// the text is parsed as a percentage.
			batteryLevel = TextUtils.isEmpty(node.battery) ? -1 : Integer.parseInt(node.battery);
			// An online device in its changing state shows a full bar with the battery animation;
			// in any other state the animation stops and the bar is sized to the level.
			if(NutUtils.isDeviceOnChange(node)&&node.isOffLine==0) {
				startBatteryAnimation();
			}else{
				stopBatteryAnimation();
				if(batteryLevel>=0){
					setBatteryLevel(batteryLevel);
				}
			}
		}else{
			stopBatteryAnimation();
			setBatteryLevel(0);
		}
	}
	
	/**
	 * Scales the captured full width by the percentage: a 60 px bar at 45 gives (int)(60 * 0.45) =
	 * 27 px, at 100 the full 60 px, at 0 width 0.
	 */
	private void setBatteryLevel(int percent) {
		percent = Math.round(percent);
		double percentd = percent / 100.0;
		
		int width = (int) (Math.abs(batteryBarWidth) * percentd);
		ViewGroup.LayoutParams params = batteryBar.getLayoutParams();
		params.width = width;
		batteryBar.setLayoutParams(params);
		batteryBar.invalidate();
	}

	private void startBatteryAnimation(){
		// Clears any running animation first so the full-bar animation restarts from the
		// beginning.
		stopBatteryAnimation();
		if (batteryBar != null) {
			setBatteryLevel(100);
			batteryBar.startAnimation(batteryAnim);
		}
	}
	
	private void stopBatteryAnimation(){
		if (batteryBar != null) {
			batteryBar.clearAnimation();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MojiLog.debug("MainAirInfoActivity", "onActivityResult = " + requestCode + ", resultCode = " +  resultCode + ", pushInfo = " + data);
		// Only request code 99 is handled: a successful result carries scanned text under
		// "RESULT", and a cancel or other result code each get their own toast.
		switch (requestCode) {
		case 99:
			if(resultCode == RESULT_OK){
				String result = data.getStringExtra("RESULT");
				if(Util.isEmpty(result)){
					showToastRes(R.string.unsupport_device_tip);
				}else{
					// Keeps the first two &-separated parts, then reads the id after "stationid=":
					// e.g. "a?channelno=7777&stationid=123&b=1" becomes
					// "a?channelno=7777&stationid=123" and yields 123. A missing or non-numeric id
					// throws NumberFormatException, which shows the unsupported-device toast; text
					// without the marker is ignored.
					if(result.contains("&") && result.split("&").length > 1){
						result = result.split("&")[0]+"&"+result.split("&")[1];
						if(result.contains("channelno=7777&stationid=")){
							try {
								String[] idParts = result.split("stationid=");
								long stationid = Long.parseLong(idParts.length > 1 ? idParts[1] : "");
								requestStationCard(stationid);
							} catch (NumberFormatException e) {
								showToastRes(R.string.unsupport_device_tip);
							}
						}
					}
				}
			}else if (resultCode == RESULT_CANCELED) {
				showToastRes(R.string.str_scan_qrcode_cancel);
			} else{
				showToastRes(R.string.unsupport_device_tip);
			}
			break;
		default:
			break;
		}
	}
	
	private void requestStationCard(long stationId) {
		new StationCardRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, new StationCardMapCallback(this, stationId)).doRequest();
	}

	/**
	 * Renders the whole window into a bitmap: the decor view is measured to the visible frame plus
	 * status bar and laid out to the display height, then its drawing cache is copied. The copy
	 * starts below the status bar, e.g. a 1920 px display with a 72 px status bar gives a 1848 px
	 * tall image from y = 72. The cache is recycled after copying, and saving runs in
	 * SaveHomeShareImageTask.
	 */
	private void captureScreenshot() {
		View decorView = getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		// 测量宽高
		int width = View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(rect.height() + UiUtil.getStatusBarHeight(this), View.MeasureSpec.EXACTLY);
		decorView.measure(width, height);
		int h = ((WindowManager) Gl.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		decorView.layout(0, 0, decorView.getMeasuredWidth(), h);
		decorView.destroyDrawingCache();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache(true);
		Bitmap temp = decorView.getDrawingCache(true);
		screenshot = Bitmap.createBitmap(temp, 0, UiUtil.getStatusBarHeight(this), decorView.getMeasuredWidth(), h - UiUtil.getStatusBarHeight(this));
		decorView.setDrawingCacheEnabled(false);
		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		new SaveHomeShareImageTask(this).execute();
	}
	
	/**
	 * NutCtrl may call the observer methods off the main thread, so list and station updates are
	 * posted to the UI thread before touching views.
	 */
	@Override
	public void updateNutList(List<NutHomeNode> nutList) {
		runOnUiThread(new UpdateStationAdapterRunnable(this, nutList));
	}
	
	@Override
	public void updateCurNut(NutHomeNode nutNode) {
		runOnUiThread(new ShowStationRunnable(this, nutNode));
	}
	
	/**
	 * Redraws the title bar for the chosen child node and reloads the station popup's data if that
	 * popup has been built.
	 */
	@Override
	public void updateCurNutNode(NutHomeNode childNode) {
		updateStationInfo(childNode);
		if(stationAdapter!=null){
			stationAdapter.setNodes(nutCtrl.getStationList());
			stationAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateCurNutId(long stationId) {
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateTitleViewEvent(NutUpdateTitleViewEvent event) {
		// Events with a null node are ignored, so they never reset the title to the no-station
		// text.
		if(event.node!=null){
			showStation(event.node);
		}
	}
	
	/**
	 * A follow made from the map's station detail: the attention list refetches on this event.
	 */
	void onFollowSuccess(long stationId) {
		EventBus.getDefault().post(new UpdateFollowStateEvent(stationId, true));
	}

	/**
	 * Counterpart of onFollowSuccess: posts the follow state as false for the station.
	 */
	void onCancelFollowSuccess(long stationId) {
		EventBus.getDefault().post(new UpdateFollowStateEvent(stationId, false));
	}

	/**
	 * index is the group position and child the position in it, or -1 for the group itself.
	 */
	private void changeStationNode(int index, int child) {
		nutCtrl.changeStationNode(index, child);
	}
	
	private void showStation(NutHomeNode node) {
		updateStationInfo(node);
	}
	
	@Subscribe
	public void doRefreshEvent(NutRefreshHomeDataEvent event){
		requestHomeData();
	}
	
	/**
	 * Fetches the station list only when a network is available, but always queues the next 101,
	 * removing any pending one first so only one refresh is ever waiting; e.g. an offline call
	 * still retries in 7.5 minutes.
	 */
	private void requestHomeData(){
		if(Util.isNetworkAvailable()){
			new NutHomeRequest(AccountKeeper.getSnsId(), new StationListCallback(this)).doRequest();
		}
		refreshHandler.removeMessages(101);
		refreshHandler.sendEmptyMessageDelayed(101, 450000L);
	}
	
	/**
	 * Shows the cached current station, or the no-station placeholder when there is none, then
	 * runs the home-loaded hook.
	 */
	private void refreshHome() {
		NutHomeNode node = nutCtrl.getCurStation();
		if (node != null) {
			if(NutConst.selectNodeId > 0 && node.nodes != null) {
				for(int i=0;i<node.nodes.size();i++) {
					if(node.nodes.get(i).id == NutConst.selectNodeId) {
						break;
					}
				}
			}
			showStation(node);
			onHomeLoaded();
		} else {
			showStation(null);
			onHomeLoaded();
		}
	}
	
	private void onHomeLoaded() {
	}
	
	/**
	 * Sends the node to the server only when a network is available; offline changes are not
	 * queued here.
	 */
	private void saveAirCleanerData(NutHomeNode node) {
		if(Util.isNetworkAvailable()){
			new SaveAirCleanerDataRequest(node, new RenameStationCallback(this, node)).doRequest();
		}
	}
	
	/**
	 * Before closing, the info fragment's current node is read back and saved to the server,
	 * unless onDeleteAirPurifierEvent has recorded a deleted node. infoFragment must be non-null
	 * here, which initViews ensures.
	 */
	@Override
	public void finish() {
		NutHomeNode node = this.infoFragment.syncCurNode();
		if (node != null && deletedNode == null) {// 如果删除净化器则不用保存名称到服务器
			saveAirCleanerData(node);
		}
		super.finish();
	}
	
	/**
	 * Builds a fresh station node from the live purifier state (power, speed, lock, sensor
	 * readings and their levels) plus the given node's id, name and position, then adds it to
	 * NutCtrl and makes it current. Does nothing without a purifier; a non-empty cityId must parse
	 * as a long or this throws.
	 */
	final void syncPurifierNode(NutHomeNode node) {
		if(purifier == null) {
			return;
		}
		OznerDevice device = OznerDeviceManager.getInstance().getDevice(this.mac);
		if(device != null && device.getSetting() != null) {
			device.getSetting().setName(node.name);
			// The new name is written to the device settings before onStop is called on the
			// device.
			device.onStop();
		}
		BleController.getInstance().setNodeId(node.id);
		NutHomeNode syncNode = new NutHomeNode();
		syncNode.datas = new HomeData();
		syncNode.id = node.id;
		if (!TextUtils.isEmpty(cityId)) {
			syncNode.cityId = Long.parseLong(cityId);
		}
		syncNode.mac = mac;
		syncNode.isOffLine = purifier.isOffline() ? 1 : 0;
		syncNode.power = purifier.getAirStatus().isPowerOn() ? 1 : 0;
		syncNode.speed = purifier.getAirStatus().getSpeed();
		syncNode.lock = purifier.getAirStatus().isLocked() ? 1 : 0;
		syncNode.hardwareType = hardwareGen;
		syncNode.name = node.name;
		syncNode.lat = String.valueOf(node.lat);
		syncNode.lng = String.valueOf(node.lng);
		syncNode.location = Gl.getConfigLocation();
		if(Gl.getConfigAddress() != null) {
			syncNode.address = Gl.getConfigAddress();
		}
		syncNode.datas.temp = purifier.getSensor().getTemperature();
		syncNode.datas.tempDesc = NutUtils.getTempLevel(syncNode.datas.temp).desc;
		syncNode.datas.humidity = purifier.getSensor().getHumidity();
		syncNode.datas.humidityDesc = NutUtils.getHumLevel(syncNode.datas.humidity).desc;
		syncNode.datas.voc = purifier.getSensor().getVoc();
		syncNode.datas.pm25 = purifier.getSensor().getPm25();
		syncNode.datas.pm25Level = NutUtils.getPM25Level(syncNode.datas.pm25).level;
		syncNode.datas.pm25Desc = NutUtils.getPM25Level(syncNode.datas.pm25).desc;
		syncNode.datas.detectTime = System.currentTimeMillis();
		// Read time is stored in seconds, hence the division of the millisecond clock by 1000.
		AccountKeeper.getInstance().setSportReadTime(System.currentTimeMillis() / 1000);
		NutCtrl.getInstance().addStation2List(syncNode);
		NutCtrl.getInstance().setCurStation(syncNode.id);
	}

	/**
	 * Splits the content height among three help sections: e.g. 1600 px gives the middle part
	 * (int)(1600 * 0.535) = 856 px minus the title offset, the next part (int)(1600 * 0.187) = 299
	 * px, and the bottom the remaining 1600 - 856 - 299 = 445 px. All three take the full content
	 * width.
	 */
	private void layoutHelpPopup(View helpView2) {
		int wholeWidth = getContentWidth();
		int totalHeight = getContentHeight();
		float mapRatio = getMapRatio();
		float slideRatio = getSlideRatio();
		LinearLayout topLayout = (LinearLayout) helpView2.findViewById(R.id.rl_help_top_title);
		LinearLayout middleLayout = (LinearLayout) helpView2.findViewById(R.id.midle_part_include);
		LinearLayout middleLayout2 = (LinearLayout) helpView2.findViewById(R.id.down_part);
		LinearLayout bottomLayout = (LinearLayout) helpView2.findViewById(R.id.tv_help_layout_bottom);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
		layoutParams2.width = wholeWidth;
		layoutParams2.height = (int)(totalHeight*mapRatio) - getTitleOffset();
		middleLayout.setLayoutParams(layoutParams2);
		middleLayout.requestLayout();
		
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) middleLayout2.getLayoutParams();
		layoutParams3.width = wholeWidth;
		layoutParams3.height = (int)(totalHeight * slideRatio);
		middleLayout2.setLayoutParams(layoutParams3);
		middleLayout2.requestLayout();
		
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
		layoutParams4.width = wholeWidth;
		layoutParams4.height = totalHeight - (int)(totalHeight*mapRatio) - (int)(totalHeight * slideRatio);
		bottomLayout.setLayoutParams(layoutParams4);
		bottomLayout.requestLayout();
	}
	
    /** 显示蓝牙提示对话框 */
    private void showBluetoothDialog() {
        // The show is tracked before building, so it counts even if showing fails below.
        EventManager.getInstance().track(EVENT_TAG.BLUETOOTH_SHOW);
		try {
            bluetoothDialog = new CustomDialog.Builder(MainAirInfoActivity.this)
					// 设置标题
					.setTitle(R.string.bluetooth_dialog_title)
					// 设置提示
					.setMessage(R.string.bluetooth_dialog_message)
					// 设置取消按钮及监听
					.setNegativeButton(R.string.bluetooth_dialog_negative, new CancelBluetoothClickListener(this))
					// 设置确定按钮及监听
					.setPositiveButton(R.string.bluetooth_dialog_positive, new EnableBluetoothClickListener(this)).create();
			bluetoothDialog.show();
		} catch (WindowManager.BadTokenException e) {
			MojiLog.error("MainAirInfoActivity", e);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeleteAirPurifierEvent(DeleteAirPurifierEvent event) {
		deletedNode = event.node;// 标记净化器已删除则不需要保存到服务器进行更名
		// deletedNode is set before finish because finish reads it to skip saving the deleted
		// purifier's name.
		finish();
	}
	
}
