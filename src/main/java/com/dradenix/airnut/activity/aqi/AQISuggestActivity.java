/*
 * Shows air-quality advice for one city chosen by the "city_id" intent extra, and can capture the
 * screen as images for sharing. The city's AqiInfo is looked up first and sets the color for its
 * level. A location request follows, and its listener keeps a reference to this activity.
 * updateAdvise then fills the point info, the RingView and the advice list, and hides the loading
 * overlay. Picking another ring position swaps the advice list. The share button captures the
 * header and the full advice list into shareBitmaps, then hands the work to a background task on
 * MJPools.
 */
package com.dradenix.airnut.activity.aqi;


import com.dradenix.airnut.util.UiUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.AQIAdviseResp;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.RingView;
import com.dradenix.airnut.view.TitleBarLayout;
import com.dradenix.tool.thread.thread.MJPools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AQISuggestActivity extends BaseFragmentActivity implements View.OnClickListener,
        RingView.OnRingViewChangeListener {
    private RelativeLayout shareContainer;
    private ImageView backButton, shareButton;
    private TextView cityNameText, pointInfoText, updateTimeText, levelText;
    private RingView ringView;
    private ImageView levelIcon;
    private RecyclerView adviceList;
    private RelativeLayout detailLayout;
    private AQISuggestAdapter adviceAdapter;
    RelativeLayout loadingLayout;
    TitleBarLayout titleBar;

    /**
     * Resolved from the city's AQI in applyLevelColor; captureList uses it both to fill the
     * background and as the paint color when it joins the item bitmaps.
     */
    int levelColor;

    AqiInfo aqiInfo;
    /**
     * Cleared at the start of every share attempt, then filled in order: the header capture first,
     * then the full-list capture if there is one.
     */
    List<Bitmap> shareBitmaps = new ArrayList<>();
    private AQIAdviseResp adviseResp;
    /**
     * Set when a share starts; while it is true, further share taps do nothing.
     */
    boolean sharing;
    /**
     * Built once with a reference to this activity and reused for the single location request made
     * in getMissingPermissions.
     */
    private final AMapLocationResultListener locationListener = new AqiSuggestLocationListener(this);

    @Override
    protected void initData() {
        setContentView(R.layout.aqi_suggest_layout);
    }

    @Override
    protected void initViews() {
        // All lookups depend on the layout that initData set as the content view.
        detailLayout = (RelativeLayout) findViewById(R.id.aqi_suggest_detail_layout);
        shareContainer = (RelativeLayout) findViewById(R.id.aqi_suggest_content_layout);
        titleBar = (TitleBarLayout) findViewById(R.id.suggest_title_bar);
        backButton = (ImageView) findViewById(R.id.title_bar_back_btn);
        shareButton = (ImageView) findViewById(R.id.title_bar_suggest_share_btn);
        cityNameText = (TextView) findViewById(R.id.title_bar_city_name);
        loadingLayout = (RelativeLayout) findViewById(R.id.aqi_suggest_loading_layout);
        pointInfoText = (TextView) findViewById(R.id.aqi_suggest_point_info);
        updateTimeText = (TextView) findViewById(R.id.aqi_suggest_point_time);
        ringView = (RingView) findViewById(R.id.aqi_suggest_ring);
        levelText = (TextView) findViewById(R.id.aqi_level_text);
        levelIcon = (ImageView) findViewById(R.id.aqi_level_icon);
        adviceList = (RecyclerView) findViewById(R.id.aqi_advice_list);
        // The loading overlay covers the content until updateAdvise gets a non-null result.
        loadingLayout.setBackgroundColor(ResUtil.getColor(R.color.const_color_cb));
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        ringView.setOnRingViewChangeListener(this);
    }

    @Override
    protected void initAfterPermission() {
        // A missing extra gives -1. If no AqiInfo exists for the id, no list setup happens and no
        // location is requested, so the loading overlay stays visible.
        int cityId = getIntent().getIntExtra("city_id", -1);
        aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityId);
        if (aqiInfo != null) {
            cityNameText.setText(aqiInfo.city_name);
            applyLevelColor(aqiInfo);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            adviceList.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The adapter is created here, but it is attached to the RecyclerView only in
            // updateAdvise, once advice data exists.
            adviceAdapter = new AQISuggestAdapter(getApplicationContext());
            // Despite its name, this only starts the location request.
            getMissingPermissions();
        }
    }

    /**
     * Ignores a null result and leaves the overlay showing. Otherwise it stores the response,
     * which onSelectedChanged reads later.
     */
    void updateAdvise(AQIAdviseResp result) {
        if (result != null) {
            this.adviseResp = result;
            if (result.point != null) {
                pointInfoText.setText(String.format("%s 距%s", result.point.pointName, result.point.distance));
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // pubTime is parsed as a long millisecond timestamp and shown as 24-hour "HH:mm"
                // in the default time zone.
                updateTimeText.setText(String.format("今天 %s 更新", sdf.format(Long.valueOf(result.point.pubTime))));
            }
            if (result.data != null) {
                // data must hold at least one entry: entry 0 sets the initial level text, face
                // icon and advice list.
                levelText.setText(AqiValueProvider.getLevelText(adviseResp.data.get(0).aqiLevel));
                levelIcon.setImageResource(AqiValueProvider.getLevelFaceRes(adviseResp.data.get(0).aqiLevel));
                ringView.setData(result.data);
                adviceAdapter.setAdvises(result.data.get(0).list);
                // Until this runs, adviceList has no adapter, so captureList returns null and a
                // share holds only the header image.
                adviceList.setAdapter(adviceAdapter);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void applyLevelColor(AqiInfo aqiInfo) {
        titleBar.setBackgroundResource(R.color.const_bg_transparent_15_80);
        // Used when there is no detail to read; otherwise the color comes from the detail's aqi
        // value.
        int levelRes = R.color.const_color_00e400;
        if (aqiInfo != null && aqiInfo.detail != null) {
            levelRes = AqiValueProvider.getAqiColorRes(aqiInfo.detail.aqi);
        }
        levelColor = ResUtil.getColor(levelRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.title_bar_suggest_share_btn:
                applyStatusBar();
                break;
        }
    }


    private void getMissingPermissions() {
        if (aqiInfo != null) {
            new AMapLocationManager().requestLocation(locationListener);
        }
    }


    private void applyStatusBar() {
        // The flag blocks overlapping captures from repeated taps.
        if (!sharing) {
            EventManager.getInstance().track(EVENT_TAG.AQI_ADVICE_SHARE);
            sharing = true;
            shareBitmaps.clear();
            // The title buttons are hidden before the drawing cache is built, so they do not
            // appear in the shared image. They are shown again right after.
            backButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            shareContainer.setDrawingCacheEnabled(true);
            // false builds the cache without auto-scaling, so the bitmap matches the container's
            // pixel size.
            shareContainer.buildDrawingCache(false);
            Bitmap titleBitmap = shareContainer.getDrawingCache();
            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                shareBitmaps.add(titleBitmap);
            }

            // Captures every adapter item, not only the rows on screen, as one tall bitmap.
            Bitmap adviceBitmap = captureList(adviceList);
            if (adviceBitmap != null && !adviceBitmap.isRecycled()) {
                shareBitmaps.add(adviceBitmap);
            }
            // The overlay stays up while AqiSuggestShareRunnable does its work on the pool thread.
            loadingLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            MJPools.submitTask(new AqiSuggestShareRunnable(this));
        }
    }


    /**
     * 截取recyclerview
     */
    public Bitmap captureList(RecyclerView sourceView) {
        // Each item is bound off-screen, measured at the list's exact width with unbounded height,
        // then drawn into its own cache. Example: items 120, 200 and 150 px tall give a 470 px
        // bitmap, with items drawn at y = 0, 120 and 320. Returns null when the list has no
        // adapter.
        RecyclerView.Adapter adapter = sourceView.getAdapter();
        Bitmap targetBitmap = null;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            int height = 0;
            Bitmap adapterBitmap;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(levelColor);
            // The maximum heap in KB divided by 8; for example, a 256 MB heap gives 262144 / 8 =
            // 32768.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            for (int i = 0; i < itemCount; i++) {
                // Goes through the adapter's own create/bind path, so items look like the
                // on-screen rows.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(sourceView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                //计算高度
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(sourceView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                //设置layout
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                adapterBitmap = holder.itemView.getDrawingCache();
                if (adapterBitmap != null) {
                    bitmapCache.put(String.valueOf(i), adapterBitmap);
                }
                // The total height is summed from the measured heights and later sizes the output
                // bitmap.
                height += holder.itemView.getMeasuredHeight();
            }
            // The width is the screen width, not the RecyclerView's width. The fill with
            // levelColor shows wherever no item is drawn.
            targetBitmap = Bitmap.createBitmap(UiUtil.getScreenWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(targetBitmap);
            bigCanvas.drawColor(levelColor);
            int iHeight = 0;

            for (int i = 0; i < itemCount; i++) {
                adapterBitmap = bitmapCache.get(String.valueOf(i));
                bigCanvas.drawBitmap(adapterBitmap, 0, iHeight, paint);
                // Each item is placed directly below the previous one, and its bitmap is recycled
                // once drawn.
                iHeight += adapterBitmap.getHeight();
                adapterBitmap.recycle();
            }
        }
        return targetBitmap;
    }


    @Override
    public void onSelectedChanged(int position) {
        // position indexes adviseResp.data as chosen on the RingView. It switches the advice list,
        // the level text and the face icon to that entry.
        if (adviseResp != null && adviseResp.data != null && adviseResp.data.get(position) != null) {
            adviceAdapter.setAdvises(adviseResp.data.get(position).list);
            adviceAdapter.notifyDataSetChanged();
            levelText.setText(AqiValueProvider.getLevelText(adviseResp.data.get(position).aqiLevel));
            levelIcon.setImageResource(AqiValueProvider.getLevelFaceRes(adviseResp.data.get(position).aqiLevel));
        }
    }
}
