/*
 * Ranking screen for one city: it looks up the cached AqiInfo for the "city_id" extra, shows that
 * city's score, rank and sub-index values in a header, and pages through one AqiRankFragment per
 * AQI_TYPE. The base-class hooks split the work: initTitleBar loads the data, initViews builds the
 * pager and links it to the nested scroll view, initPresenter wires the clicks plus the tab and
 * page listeners, and initAfterPermission fills in the texts. The sort button resets the list on
 * every page, and share takes a screenshot behind a guard flag.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ShareUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.AqiRankArrowView;
import com.dradenix.airnut.view.AqiTextView;
import com.dradenix.airnut.view.MJNestScrollView;
import com.dradenix.airnut.view.NumberTextView;

import java.util.ArrayList;
import java.util.List;

public final class AqiRankActivity extends BaseFragmentActivity implements View.OnClickListener {
    AqiRankArrowView arrowView;
    int cityId;
    AqiInfo aqiInfo;
    private RadioButton tabCo;
    /**
     * Pages in AQI_TYPE declaration order. The list is both the pager adapter's data and the
     * nested scroll view's children, and onClick casts each entry back to AqiRankFragment.
     */
    List<MJNestScrollView.INestScrollViewChild> scrollChildren;
    RelativeLayout overlayLayout;
    RadioGroup tabGroup;
    /**
     * Share is acted on only while this is false, and a share tap sets it to true.
     */
    boolean shareClicked;
    ViewPager viewPager;
    private LinearLayout aqiBackground;
    private ImageView shareButton;
    private ImageView sortButton;
    private RelativeLayout rankTitleLayout;
    private NumberTextView scoreView;
    private TextView locationText;
    private TextView rankLabel;
    private AqiTextView aqiTextView;
    private TextView rankDescText;
    private ImageView backButton;
    private ViewStub guideStub;
    private LinearLayout rootLayout;
    private RadioButton tabAqi;
    private RadioButton tabPm25;
    private RadioButton tabPm10;
    private RadioButton tabNo2;
    private RadioButton tabSo2;
    private RadioButton tabO3;
    private AqiRankPagerAdapter pagerAdapter;
    private MJNestScrollView nestScrollView;

    @Override
    protected void initData() {
        setContentView(R.layout.view_activity_aqi_rank);
    }

    @Override
    protected void initTitleBar() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing. The cached entry must exist, because
            // initViews and initAfterPermission read aqiInfo and its detail directly.
            cityId = intent.getIntExtra("city_id", 0);
            aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityId);
        }
    }

    @Override
    protected void initViews() {
        overlayLayout = (RelativeLayout) findViewById(R.id.title_airnut);
        guideStub = (ViewStub) findViewById(R.id.user_guide_stub);
        arrowView = (AqiRankArrowView) findViewById(R.id.arrow_view);
        aqiBackground = (LinearLayout) findViewById(R.id.box_aqi);
        scoreView = (NumberTextView) findViewById(R.id.number_text_view);
        rankLabel = (TextView) findViewById(R.id.rank_label);
        aqiTextView = (AqiTextView) findViewById(R.id.aqi_rank_text);
        locationText = (TextView) findViewById(R.id.text_location);
        rankDescText = (TextView) findViewById(R.id.rank_desc);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        sortButton = (ImageView) findViewById(R.id.btn_sort);
        tabAqi = (RadioButton) findViewById(R.id.tab_aqi);
        tabPm25 = (RadioButton) findViewById(R.id.tab_pm25);
        tabPm10 = (RadioButton) findViewById(R.id.tab_pm10);
        tabNo2 = (RadioButton) findViewById(R.id.tab_no2);
        tabSo2 = (RadioButton) findViewById(R.id.tab_so2);
        tabO3 = (RadioButton) findViewById(R.id.tab_o3);
        tabCo = (RadioButton) findViewById(R.id.tab_co);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        rankTitleLayout = (RelativeLayout) findViewById(R.id.title_aqi_rank);
        nestScrollView = (MJNestScrollView) findViewById(R.id.scroll_view);
        nestScrollView.setScrollContent(rankTitleLayout);
        scrollChildren = new ArrayList<>();
        // Seven fragments, one per type, each given its type and the city id taken from aqiInfo
        // rather than from the extra.
        for (AQI_TYPE type : AQI_TYPE.values()) {
            AqiRankFragment fragment = new AqiRankFragment();
            Bundle args = new Bundle();
            args.putSerializable("fragment_aqi_type", type);
            args.putInt("city_id", aqiInfo.city_id);
            fragment.setArguments(args);
            scrollChildren.add(fragment);
        }
        pagerAdapter = new AqiRankPagerAdapter(getSupportFragmentManager(), scrollChildren);
        viewPager.setAdapter(pagerAdapter);
        // With seven pages, a limit of 6 keeps every page created while swiping.
        viewPager.setOffscreenPageLimit(6);
        nestScrollView.bindChildren(viewPager, scrollChildren);
        // The arrow indicator gets one slot per page and starts at position 1.
        arrowView.setItemCount(scrollChildren.size());
        arrowView.setPosition(1);
        // The overlay starts hidden and transparent; it is passed to the screenshot call when
        // sharing.
        overlayLayout.setBackgroundColor(ResUtil.getColor(R.color.transparent));
        overlayLayout.setVisibility(View.GONE);
        getMissingPermissions();
    }

    // Shows the user guide overlay only the first time
    private void getMissingPermissions() {
        if (AirnutSharedPreferences.getInstance().getInt(AirnutSharedPreferences.KEY.AQI_RANK_USER_GUIDE) != 1) {
            AirnutSharedPreferences.getInstance().putInt(AirnutSharedPreferences.KEY.AQI_RANK_USER_GUIDE, 1);
            final View view = guideStub.inflate();
            if (Util.isTranslucentStatusBar()) {
                view.setPadding(0, Util.getStatusBarHeight(), 0, 0);
            }
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(new AqiRankTabCheckListener(this));
        viewPager.setOnPageChangeListener(new AqiRankPageListener(this));
    }

    @Override
    protected void initAfterPermission() {
        scoreView.setText(String.valueOf(aqiInfo.detail.aqi));
        rankLabel.setText("No." + aqiInfo.rank);
        aqiTextView.setAqiLevel(aqiInfo.detail.aqi);
        rankDescText.setText(aqiInfo.rank_desc);
        // Each tab reads as the value, a newline, then the type's label.
        tabAqi.setText(aqiInfo.detail.aqi + "\n" + AqiValueProvider.getLabel(AqiValueProvider.TYPE.AQI));
        tabPm25.setText(aqiInfo.detail.pm25_iaqi + "\n" + AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM25));
        tabPm10.setText(aqiInfo.detail.pm10_iaqi + "\n" + AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM10));
        // NO2, SO2 and O3 use the enum name and pass buildSizedText the range of the last
        // character. For "35\nNO2", length 6, the range 5 to 6 covers the "2".
        String string = aqiInfo.detail.no2_iaqi + "\n" + AqiValueProvider.TYPE.NO2.name();
        tabNo2.setText(AqiValueProvider.buildSizedText(string, string.length() - 1, string.length()));
        string = aqiInfo.detail.so2_iaqi + "\n" + AqiValueProvider.TYPE.SO2.name();
        tabSo2.setText(AqiValueProvider.buildSizedText(string, string.length() - 1, string.length()));
        string = aqiInfo.detail.o3_iaqi + "\n" + AqiValueProvider.TYPE.O3.name();
        tabO3.setText(AqiValueProvider.buildSizedText(string, string.length() - 1, string.length()));
        tabCo.setText(aqiInfo.detail.co_iaqi + "\n" + AqiValueProvider.getLabel(AqiValueProvider.TYPE.CO));
        aqiBackground.setBackgroundResource(AqiValueProvider.getAqiColorRes(aqiInfo.detail.aqi));
        // For city id -99 the location line shows point_name directly followed by distance; for
        // any other id it is hidden.
        if (cityId == -99) {
            locationText.setText(aqiInfo.point_name + aqiInfo.distance);
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                if (!shareClicked) {
                    EventManager.getInstance().track(EVENT_TAG.SHARE_BUTTON_CLICK, "aqi_rank");
                    shareClicked = true;
                    // The screenshot is tinted with the colour for the city's AQI level.
                    ShareUtil.shareScreenshot(this, ResUtil.getColor(AqiValueProvider.getAqiColorRes(aqiInfo.detail.aqi)), overlayLayout, new AqiRankScreenShotListener(this));
                }
                break;
            case R.id.btn_sort:
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_SORT_CLICK);
                // Every page resets, not only the visible one.
                for (int i = 0; i < scrollChildren.size(); i++) {
                    final AqiRankFragment fragment = (AqiRankFragment) scrollChildren.get(i);
                    fragment.resetList();
                }
                break;
            case R.id.title_rank_local:
                // The clicked view hides itself.
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Declaration order sets the page order, while mType holds a separate code per type that does
     * not follow that order (AQI is first but has 7).
     */
    public enum AQI_TYPE {
        AQI(7),
        PM25(1),
        PM10(2),
        NO2(5),
        SO2(3),
        O3(4),
        CO(6);

        public int mType;

        AQI_TYPE(int type) {
            this.mType = type;
        }
    }
}
