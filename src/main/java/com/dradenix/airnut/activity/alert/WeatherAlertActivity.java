/*
 * Shows a city's active weather alerts as swipeable cards with a dot indicator, plus a share
 * action. On a normal launch it reads the cached AqiInfo for the intent's city_id right away. When
 * opened from a notification it keeps a green overlay up and makes sure a device registration code
 * exists, requesting one through RegistCallback if needed. It then fetches fresh AQI data through
 * AqiInfoCallback, which caches it and rebuilds the pager. Sharing hides the title buttons, caches
 * the title bar and hands off to ShareTask, which calls captureAlerts and then recycleBitmaps; the
 * helper classes read and write the package-private fields directly.
 */
package com.dradenix.airnut.activity.alert;


import com.dradenix.airnut.util.UiUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.aqi.AqiMainActivity;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.AlertList;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.AqiInfoRequest;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.TitleBarLayout;
import com.dradenix.tool.thread.thread.MJPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警Activity
 */
public class WeatherAlertActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    static final String TAG = WeatherAlertActivity.class.getSimpleName();

    private RelativeLayout backgroundLayout;
    TitleBarLayout titleBar;
    RelativeLayout contentLayout;
    ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private AlertPageContainer pageContainer;
    WeatherAlertPagerAdapter pagerAdapter;
    /**
     * Bitmaps stacked by ShareTask; recycleBitmaps recycles and clears them.
     */
    List<Bitmap> shareBitmaps = new ArrayList();
    /**
     * Holds a color resource id, not a color value, used for the background and the share images.
     * It is replaced by the AQI level color once data with a detail section loads.
     */
    int levelColor = R.color.C26;
    /**
     * Once loadAlertList has run this is not null; it holds an empty alert list when nothing is
     * cached.
     */
    AlertList alertList;
    private TextView messageView;
    private RelativeLayout tipLayout;
    private ImageView backButton;
    /**
     * Set in initData before the layout is inflated. initViews, initAfterPermission and finish all
     * branch on it.
     */
    private boolean fromNotification = false;
    /**
     * Last selected page, kept so buildIndicator can reselect it after the pager is rebuilt.
     */
    private int currentPage;
    private ImageView shareButton;
    /**
     * Views whose drawing caches captureAlerts built; recycleBitmaps destroys those caches.
     */
    private List<View> childViews = new ArrayList<>();
    private List<Bitmap> pageBitmaps = new ArrayList<>();
    /**
     * Defaults to 0 when the intent has no city_id. It is used as the cache key and matched
     * against the city list to find the id sent in the request.
     */
    int cityId;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            fromNotification = intent.getBooleanExtra("isFromNotification", false);
            if (fromNotification) {
                EventManager.getInstance().track(EVENT_TAG.PUSH_WARNING_CLICK);
            }
        }
        setContentView(R.layout.activity_main_alerts_weather);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        backButton = (ImageView) findViewById(R.id.img_moji_back);
        shareButton = (ImageView) findViewById(R.id.btn_titlebar_share);

        messageView = (TextView) findViewById(R.id.tv_stand_info);
        viewPager = (ViewPager) findViewById(R.id.pager_alert);
        backgroundLayout = (RelativeLayout) findViewById(R.id.alert_main_layout);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        pageContainer = (AlertPageContainer) findViewById(R.id.alert_page_container);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        tipLayout = (RelativeLayout) findViewById(R.id.air_nut_and_tip);
        viewPager.setPageMargin(20);
        // An offscreen limit of 2 keeps up to two pages on each side attached, and captureAlerts
        // relies on that because it reads the pager's children.
        viewPager.setOffscreenPageLimit(2);
        int width = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp;
        // The pager takes 9/10 of the display width, centered. On a 1080-pixel screen it is 972
        // pixels wide with 54 on each side, the same 1/20 that captureAlerts shifts pages by.
        lp = new FrameLayout.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
        viewPager.setLayoutParams(lp);
        //设置空气服务背景
        if (fromNotification) {
            contentLayout.setBackgroundColor(ResUtil.getColor(R.color.light_green));
            // From a notification the overlay starts hidden here and is shown in
            // initAfterPermission. Being focusable and clickable, it consumes touches meant for
            // the views beneath.
            contentLayout.setVisibility(View.GONE);
            contentLayout.setFocusable(true);   //可以获取焦点
            contentLayout.setClickable(true);   //可以点击
        }
    }

    @Override
    protected void initPresenter() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        pageContainer.setOnTouchListener(new PageTouchListener(this));
    }

    @Override
    protected void initAfterPermission() {
        Intent intent = getIntent();
        cityId = intent.getIntExtra("city_id", 0);
        if (fromNotification) {
            // The overlay covers the empty pager until AqiInfoCallback hides it after a successful
            // fetch.
            contentLayout.setVisibility(View.VISIBLE);
            getMissingPermissions();
        } else {
            contentLayout.setVisibility(View.GONE);
            // loadAlertList must run before the adapter and indicator are built, because both read
            // alertList.
            loadAlertList();
            pagerAdapter = new WeatherAlertPagerAdapter(this, alertList);
            viewPager.setAdapter(pagerAdapter);
            buildIndicator();
        }
    }

    private void getMissingPermissions() {
        // When offline nothing is requested, and the overlay stays up with the failure tip.
        if (!Util.isNetworkAvailable()) {
            showTip(R.string.generic_connection_failed_hint);
            return;
        }
        String code = AccountKeeper.getRegCode();
        // An empty or "0" code means the device has no registration yet, so it registers first and
        // RegistCallback continues with applyStatusBar.
        if (TextUtils.isEmpty(code) || "0".equals(code) || "".equals(code)) {
            RegistDeviceRequest regist = new RegistDeviceRequest(new RegistCallback(this));
            regist.doRequest();
        } else {
            applyStatusBar();
        }
    }

    /**
     * The tip stays visible until loadAlertList hides it after loading data that has a detail
     * section.
     */
    void showTip(@StringRes int message) {
        tipLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    final void applyStatusBar() {

        // With no saved cities no request is made. If the city is missing from the list, the
        // intent's id is sent as is.
        List<CityInfo> list = CityManager.getInstance().getCityList();
        if (list != null && !list.isEmpty()) {
            int cityId = this.cityId;
            // 请求时使用城市的真实id
            for (CityInfo current : list) {
                if (current.getCityId() == this.cityId) {
                    cityId = current.getRealCityId();
                    break;
                }
            }
            AqiInfoRequest cityRequest = new AqiInfoRequest(cityId, new AqiInfoCallback(this));
            cityRequest.doRequest();
        }
    }

    final void loadAlertList() {
        // Reads only the local cache. Cached data without an alert list gives an empty pager and
        // the warning tip.
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityId);
        if (null != aqiInfo && null != aqiInfo.alert && null != aqiInfo.alert.mAlert) {
            alertList = aqiInfo.alert;
            if (null != aqiInfo.detail) {
                // Background color and tip change only when the detail section exists, so
                // otherwise the default color and any earlier tip remain.
                levelColor = AqiValueProvider.getAqiColorRes(aqiInfo.detail.aqi);
                backgroundLayout.setBackgroundColor(getResources().getColor(levelColor));
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            alertList = new AlertList();
            alertList.mAlert = new ArrayList<>();
            showTip(R.string.warning_tip);
        }
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.img_moji_back:
                finish();
                break;
            case R.id.btn_titlebar_share:
                shareAlert();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {

        this.currentPage = page;
        updateIndicator(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final void buildIndicator() {
        // With exactly one alert no dots are built. With none, the layout is cleared and left
        // empty.
        if (alertList.mAlert.size() == 1) {
            return;
        }
        indicatorLayout.removeAllViews();
        // The dot size doubles as the gap: every dot except the last gets it as its right margin.
        int margin = getResources().getDimensionPixelSize(R.dimen.alert_indicator_size);
        for (int i = 0; i < alertList.mAlert.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            int size = getResources().getDimensionPixelSize(R.dimen.alert_indicator_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

            if (i != alertList.mAlert.size() - 1) {
                params.rightMargin = margin;
            }
            imageView.setLayoutParams(params);
            indicatorLayout.addView(imageView);
        }
        // A saved page beyond the end of the new list falls back to the first dot.
        if (currentPage < alertList.mAlert.size()) {
            updateIndicator(currentPage);
        } else {
            updateIndicator(0);
        }
    }

    /**
     * Marks the dot at index as selected and every other dot as plain; an index with no matching
     * dot leaves all of them plain.
     */
    private void updateIndicator(int index) {
        indicatorLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (null == imageView) {
                break;
            }
            if (i == index) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.alert_indicator_circle_selected));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.alert_indicator_circle));
            }
        }
    }

    private void shareAlert() {
        // The buttons are hidden only while the title bar's drawing cache is built, so the shared
        // image shows the title without them.
        backButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        titleBar.buildDrawingCache(false);
        shareButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        ShareTask captureTask = new ShareTask(this);
        MJPools.submitTask(captureTask);
    }

    final Bitmap captureAlerts() {
        // Pages are read from the pager's attached children, at most one per alert. Each capture
        // adds its height plus 5 pixels, matching ShareTask's spacing.
        pageBitmaps.clear();
        int height = 0;
        for (int i = 0; i < alertList.mAlert.size(); i++) {
            View itemLayout = viewPager.getChildAt(i);
            if (null != itemLayout) {
                itemLayout.buildDrawingCache(false);
                Bitmap bitmap = itemLayout.getDrawingCache();
                childViews.add(itemLayout);
                if (null != bitmap && !bitmap.isRecycled()) {
                    pageBitmaps.add(bitmap);
                    height += bitmap.getHeight() + 5;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(getResources().getColor(levelColor));

        bitmapCanvas.drawRect(0, 0, UiUtil.getScreenWidth(), height, paint);
        int offset = 0;
        for (int i = 0; i < pageBitmaps.size(); i++) {
            Matrix matrix = new Matrix();
            // Each page is shifted right by 1/20 of the screen width to recenter the 9/10-wide
            // pages; a 1080-pixel screen gives 54 pixels.
            matrix.setTranslate(UiUtil.getScreenWidth() * 1 / 20, offset);
            bitmapCanvas.drawBitmap(pageBitmaps.get(i), matrix, paint);
            offset = pageBitmaps.get(i).getHeight() + 5 + offset;
        }
        return bitmap;
    }

    final void recycleBitmaps() {

        // Releases the title cache from shareAlert and every page cache and capture from
        // captureAlerts. It then recycles every stacked bitmap, footer included, and empties the
        // lists so the next share starts fresh.
        titleBar.destroyDrawingCache();
        for (View view : childViews) {
            if (null != view) {
                view.destroyDrawingCache();
            }
        }
        childViews.clear();
        for (Bitmap bitmap : pageBitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        pageBitmaps.clear();
        for (Bitmap bitmap : shareBitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        shareBitmaps.clear();
    }

    @Override
    public void finish() {
        // When opened from a notification, the main AQI screen is started first, so leaving the
        // alerts lands there.
        if (fromNotification) {
            Intent intent = new Intent(getApplicationContext(), AqiMainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }
}
