/*
 * Shows air-quality detail for every saved city, one swipeable AqiDetailFragment page per city
 * from CityManager, opening on the city whose id came in the intent extra "city_id" and tinting
 * the header from that city's AQI. initViews binds the views that initPresenter and
 * initAfterPermission then use, so it has to run before both. Tapping share shows a mask and sets
 * a sharing flag. It then collects the title bar image and the current page's share image into
 * bitmaps and hands the work to an AqiDetailShareRunnable on MJPools, with the activity and the
 * current fragment.
 */
package com.dradenix.airnut.activity.aqi;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.TitleBarLayout;
import com.dradenix.airnut.view.viewpagerindicator.CirclePageIndicator;
import com.dradenix.tool.thread.thread.MJPools;

import java.util.ArrayList;
import java.util.List;

public class AqiDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    List<CityInfo> cityList;
    private ImageView backButton;
    private ImageView shareButton;
    RelativeLayout maskLayout;
    AqiDetailPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private LinearLayout headerLayout;
    TitleBarLayout titleBar;
    TextView cityNameView;
    private ViewStub viewStub;
    int currentIndex;
    boolean sharing;
    int headerColor;
    /**
     * Title bar capture first, then the current page's share image, in that order; cleared at the
     * start of each share.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void initData() {
        setContentView(R.layout.aqi_detail_page_activity);
    }

    @Override
    protected void initViews() {
        viewStub = (ViewStub) findViewById(R.id.stub_aqi);
        headerLayout = (LinearLayout) findViewById(R.id.aqi_detail_header);
        backButton = (ImageView) findViewById(R.id.back_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        cityNameView = (TextView) findViewById(R.id.city_name);
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        maskLayout = (RelativeLayout) findViewById(R.id.content_layout);
        maskLayout.setBackgroundColor(ResUtil.getColor(R.color.C23));
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new AqiDetailPageListener(this));
    }

    @Override
    protected void initAfterPermission() {
        cityList = CityManager.getInstance().getCityList();
        currentIndex = 0;
        // -1 is used when the extra is absent; if no city in the list matches, currentIndex stays
        // 0 and the first city is shown.
        int cityId = getIntent().getIntExtra("city_id", -1);
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityId);
        refreshHeader(aqiInfo);
        for (int i = 0; i < cityList.size(); i++) {
            if (cityId == cityList.get(i).mCityId) {
                currentIndex = i;
                break;
            }
        }
        pagerAdapter = new AqiDetailPagerAdapter(getSupportFragmentManager(), cityList);
        // Keeps pages up to 8 away from the current one alive instead of destroying their
        // fragments while the user swipes.
        viewPager.setOffscreenPageLimit(8);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Needs at least one city in the list, since it reads the entry at currentIndex, which is
        // 0 when nothing matched.
        cityNameView.setText(cityList.get(currentIndex).mCityName);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setSnap(false);
        // With zero or one city there is nothing to page between; INVISIBLE hides the dots but
        // keeps their space in the layout.
        if (cityList.size() <= 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Falls back to C26 when there is no AQI info or no detail. The resolved color int is kept in
     * headerColor so the share image can be filled with the same color.
     */
    void refreshHeader(AqiInfo aqiInfo) {
        int headerRes;
        if (aqiInfo == null || aqiInfo.detail == null) {
            headerRes = R.color.C26;
        } else {
            headerRes = AqiValueProvider.getAqiColorRes(aqiInfo.detail.aqi);
        }
        headerLayout.setBackgroundResource(headerRes);
        headerColor = ResUtil.getColor(headerRes);
    }

    public void onCitySelected(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share_button:
                getMissingPermissions();
                break;
            case R.id.loading_success:
                v.setVisibility(View.GONE);
                break;
        }
    }

    private void getMissingPermissions() {
        // Ignores taps while a share is pending. Within this class the flag is cleared only when
        // no fragment is available for the current page.
        if (!sharing) {
            maskLayout.setVisibility(View.VISIBLE);
            sharing = true;

            // Looks up the fragment for the page at currentIndex; it can be null when that page's
            // fragment has not been created yet.
            AqiDetailFragment currentFragment = (AqiDetailFragment) pagerAdapter.getFragments().get
                    (currentIndex);
            if (currentFragment != null) {
                bitmaps.clear();
                // The buttons are hidden only while the drawing cache is built, so the captured
                // title bar image leaves them out; they are shown again right after.
                backButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                titleBar.buildDrawingCache(false);
                backButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                Bitmap titleBitmap = titleBar.getDrawingCache();
                if (null != titleBitmap && !titleBitmap.isRecycled()) {
                    bitmaps.add(titleBitmap);
                }
                Bitmap bitmap = currentFragment.buildShareBitmap(headerColor);
                bitmaps.add(bitmap);
                MJPools.submitTask(new AqiDetailShareRunnable(this, currentFragment));
                EventManager.getInstance().track(EVENT_TAG.SHARE_BUTTON_CLICK, "aqi_detail");
            } else {
                maskLayout.setVisibility(View.GONE);
                sharing = false;
                showToastRes(R.string.stay_on_the_page_a_few_seconds_and_try_again);
            }
        }
    }
}
