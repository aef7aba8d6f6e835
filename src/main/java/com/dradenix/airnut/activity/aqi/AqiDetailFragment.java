/*
 * Shows one city's AQI detail page: the current score with a round progress bar, pollutant values,
 * a forecast block and a 15-day/24-hour chart. onCreate reads the CityInfo that the pager adapter
 * stored under "city_info". onCreateView binds the views and starts a request only when this city
 * is the app's current city; other pages wait until loadData is called. Request results go to an
 * AqiDetailCallback built with this fragment. For sharing, buildShareBitmap stacks drawing caches
 * of three views into one image, and releaseDrawingCache frees those same caches afterwards.
 */
package com.dradenix.airnut.activity.aqi;


import com.dradenix.airnut.util.UiUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.net.AqiDetailRequest;
import com.dradenix.airnut.net.data.AqiDetail;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.NumberTextView;
import com.dradenix.airnut.view.RoundProgressBar;
import com.dradenix.airnut.view.ThreeBoundsLoadingView;
import com.dradenix.airnut.view.day15hour24.Days15Hour24View;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个城市AQI 15day24hour的Fragment
 */

public class AqiDetailFragment extends Fragment implements View.OnClickListener {
    CityInfo cityInfo;
    /**
     * True until the first loadData call; it keeps loadData to a single request, while the retry
     * button calls requestData directly.
     */
    private boolean needLoad = true;
    /**
     * Set to false whenever a request starts and back to true on every setUserVisibleHint call, so
     * the first visibility change after a request never plays the score animation.
     */
    private boolean refreshed = true;
    /**
     * Kept as a field so releaseDrawingCache can free the caches of exactly the views captured
     * last.
     */
    private List<View> captureViews = new ArrayList<>();

    RelativeLayout contentLayout;
    LinearLayout detailLayout;
    View tipView;
    private ThreeBoundsLoadingView loadingView;
    private TextView retryView;

    NumberTextView scoreView;
    TextView timeView;
    TextView levelView;
    TextView coView;
    TextView pm25View;
    TextView pm10View;
    TextView so2View;
    TextView no2View;
    TextView o3View;
    private RelativeLayout chartContainer;
    private LinearLayout forecastLayout;
    Days15Hour24View hourChart;
    RoundProgressBar scoreProgress;
    private RequestCallback<AqiDetail> requestCallback = new AqiDetailCallback(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityInfo = (CityInfo) getArguments().getSerializable("city_info");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aqi_detail_fragment, container, false);
        bindViews(view);
        initData();
        loadIfCurrent();
        return view;
    }

    private void loadIfCurrent() {
        int currentCityIndex = Gl.getCurrentCityIndex();
        List<CityInfo> cityList = CityManager.getInstance().getCityList();

        // Only an index inside the list is looked up; otherwise nothing is loaded here.
        if (currentCityIndex < cityList.size()) {
            CityInfo currentCity = cityList.get(currentCityIndex);
            if (cityInfo.mCityId == currentCity.mCityId) {
                loadData();
            }
        }
    }

    public void loadData() {
        if (needLoad) {
            needLoad = false;
            requestData();
        }
    }

    private void requestData() {
        // Without a network the retry button is shown. needLoad is already false at this point, so
        // only that button can start another request.
        if (!Util.isNetworkAvailable()) {
            ToastUtil.showToast(getContext(), R.string.check_network);
            showRetry();
        } else {
            refreshed = false;
            // Location-based cities also send their latitude and longitude along with the real
            // city id.
            if (cityInfo.isLocation()) {
                new AqiDetailRequest(cityInfo.getRealCityId(), cityInfo.mLatitude, cityInfo.mLongitude, requestCallback).doRequest();
            } else {
                new AqiDetailRequest(cityInfo.getRealCityId(), requestCallback).doRequest();
            }
        }
    }

    final void showRetry() {
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    private void initData() {
    }

    private void bindViews(View layout) {
        detailLayout = (LinearLayout) layout.findViewById(R.id.detail_layout);
        contentLayout = (RelativeLayout) layout.findViewById(R.id.content_layout);
        contentLayout.setBackgroundColor(ResUtil.getColor(R.color.hl_C13));

        loadingView = (ThreeBoundsLoadingView) layout.findViewById(R.id.loading_view);
        retryView = (TextView) layout.findViewById(R.id.loading_failed);
        tipView = layout.findViewById(R.id.view_tip);

        retryView.setTextColor(Color.WHITE);
        retryView.setOnClickListener(this);

        scoreView = (NumberTextView) layout.findViewById(R.id.aqi_score);
        levelView = (TextView) layout.findViewById(R.id.aqi_level);
        coView = (TextView) layout.findViewById(R.id.aqi_co);
        timeView = (TextView) layout.findViewById(R.id.tv_time);
        pm25View = (TextView) layout.findViewById(R.id.aqi_pm25);
        pm10View = (TextView) layout.findViewById(R.id.aqi_pm10);
        so2View = (TextView) layout.findViewById(R.id.aqi_so2);
        no2View = (TextView) layout.findViewById(R.id.aqi_no2);
        o3View = (TextView) layout.findViewById(R.id.aqi_o3);

        scoreProgress = (RoundProgressBar) layout.findViewById(R.id.score_progress);
        hourChart = (Days15Hour24View) layout.findViewById(R.id.chart_view);

        // The detail block starts hidden while data loads.
        detailLayout.setVisibility(View.GONE);
        chartContainer = (RelativeLayout) layout.findViewById(R.id.chart_container);
        forecastLayout = (LinearLayout) layout.findViewById(R.id.layout_forecast);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_failed:
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                requestData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Draws, top to bottom, the chart container, the forecast block and the hour chart, skipping
     * any whose cache is null or recycled. The image is screen-wide and as tall as the sum of the
     * captured heights. Returns null when nothing was captured.
     */
    public Bitmap buildShareBitmap(int headBackground) {
        Bitmap resultBitmap = null;
        List<Bitmap> bitmaps = new ArrayList<>();
        captureViews.clear();
        captureViews.add(chartContainer);
        captureViews.add(forecastLayout);
        captureViews.add(hourChart);
        int height = 0;
        for (int i = 0; i < captureViews.size(); i++) {
            View chartContainerView = captureViews.get(i);
            Bitmap chartBitmap = captureView(chartContainerView);
            if (null != chartBitmap && !chartBitmap.isRecycled()) {
                bitmaps.add(chartBitmap);
                height += chartBitmap.getHeight();
            }
        }


        if (!bitmaps.isEmpty() && height != 0) {
            // RGB_565 has no alpha, so the whole area is first filled with headBackground and any
            // transparent parts of the captures show that color.
            resultBitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(headBackground);
            canvas.drawRect(0, 0, UiUtil.getScreenWidth(), height, paint);
            int top = 0;
            // Each capture starts where the previous one ended: heights 300, 200 and 500 give a
            // 1000-pixel image with tops at 0, 300 and 500.
            for (int i = 0; i < bitmaps.size(); i++) {
                canvas.drawBitmap(bitmaps.get(i), 0, top, paint);
                top += bitmaps.get(i).getHeight();
            }
        }

        return resultBitmap;
    }

    private Bitmap captureView(View view) {
        // Builds the cache without auto-scaling, so the bitmap matches the view's own size.
        view.buildDrawingCache(false);
        Bitmap bitmap = view.getDrawingCache();
        MojiLog.debug("aqi_capture", null == bitmap ? "" : bitmap.getHeight() + "");
        return bitmap;
    }

    /**
     * Call after the share image is done with the captured caches; null entries are skipped.
     */
    public void releaseDrawingCache() {
        for (int i = 0; i < captureViews.size(); i++) {
            View captureView = captureViews.get(i);
            if (null != captureView) {
                captureView.destroyDrawingCache();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Plays the score animation on becoming visible only when data has been loaded, the
        // progress bar is shown, and a visibility change has already happened since the last
        // request.
        if (isVisibleToUser && null != scoreProgress && scoreProgress.getVisibility() == View.VISIBLE
                && refreshed && !needLoad) {
            scoreProgress.playAnimation(0);
        } else if (!isVisibleToUser) {
            // On hiding, the animation is stopped and progress reset to 0 so the next display
            // starts from empty.
            if (null != scoreProgress) {
                scoreProgress.cancelAnimation();
                scoreProgress.setProgressWithRedraw(0);
            }
        }
        refreshed = true;
        super.setUserVisibleHint(isVisibleToUser);
    }
}
