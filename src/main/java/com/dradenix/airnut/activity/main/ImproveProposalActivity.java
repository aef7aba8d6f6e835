/*
 * Shows improvement advice for one air station whose id arrives in the "station-id" extra. When
 * offline, it looks the station up by id in the cached home list; when online, it requests the
 * station detail from the server. Both paths fill up to three lists and reveal the content. After
 * a short delay they render the result panel to an image file and show the share button. The share
 * button sends a summary of the alarm titles, plus the path that capture writes, to
 * ShareDialogActivity.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.StationDetailRequest;
import com.dradenix.airnut.net.data.ImproveData;
import com.dradenix.airnut.net.data.ImproveItem;
import com.dradenix.airnut.net.data.StationDetail;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.Util;

import java.util.List;

/**
 * 优化建议
 */
public class ImproveProposalActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
    // 空气快报listView
    private ListView mLvAlarmItems;
    // 基本提升手段
    private ListView mLvImproveHints;
    // 生活指南
    private ListView mLvLifeHints;
    // 空气快报Title
    private TextView mTitleName;
    // 监测结果或是优化建议
    private LinearLayout ll_air_nut_result_bg;
    // 分享
    private LinearLayout iv_share_right;
    // 空气等级为好，显示好显示
    private RelativeLayout rl_air_good;
    // 最外层容器
    private LinearLayout ll_content;
    // 空气快报Layout
    private LinearLayout mLayoutAlarmItems;
    // 基本提升手段
    private LinearLayout mLayoutImproveHints;

    /**
     * Read from the "station-id" extra; used to match the cached station, in the request, and in
     * the image path.
     */
    private String mStationId;

    /**
     * Alarm items from the last detail shown; the share text is built from them and stays empty
     * while this is null.
     */
    private List<ImproveItem> mResultList;

    private StationDetail mStationDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_result_or_improve);
        final Intent intent = getIntent();
        if (intent != null) {
            mStationId = intent.getStringExtra("station-id");
        }
        initView();
        mTitleName.setText(R.string.airnut);
    }

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mLayoutAlarmItems = (LinearLayout) findViewById(R.id.ll_alarm_items);
        mLayoutImproveHints = (LinearLayout) findViewById(R.id.ll_improve_hints);
        mLvAlarmItems = (ListView) findViewById(R.id.lv_alarm_items);
        mLvImproveHints = (ListView) findViewById(R.id.lv_improve_hints);
        mLvLifeHints = (ListView) findViewById(R.id.lv_life_hints);
        ll_air_nut_result_bg = (LinearLayout) findViewById(R.id.ll_air_nut_result_bg);
        rl_air_good = (RelativeLayout) findViewById(R.id.rl_air_good);
        iv_share_right = (LinearLayout) findViewById(R.id.iv_share_right);
        iv_share_right.setOnClickListener(this);
        // The background follows the level stored for the current station and is set before any
        // data loads.
        setBackground(Gl.getCurrentStationEnvLevel());
        // Offline, stations are matched by comparing the id as a string; for example, id 42
        // matches "42". The toast is shown and the request is skipped whether or not a match was
        // found.
        if (!Util.isNetworkAvailable(this)) {
            List<StationDetail> stationHomeList = AccountKeeper.getInstance().getStationHomeList();
            for (int i = 0; i < stationHomeList.size(); i++) {
                if(("" + stationHomeList.get(i).id).equals(mStationId)){
                    setDataToView(stationHomeList.get(i));
                    ll_content.setVisibility(View.VISIBLE);
                    // The 50 ms delay lets the newly visible content be laid out, because the
                    // capture sizes its bitmaps from the panel's width and height.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveJointScreen();
                            iv_share_right.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                    break;
                }
            }
            toast(R.string.network_exception);
            return;
        }
        requestStationDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void setDataToView(StationDetail st){
        // Nothing is shown without the dl block, and each list is handled only when its field is
        // non-null.
        if(st == null || st.dl == null){
            return;
        }
        final ImproveData ipd = st.dl;
        if(ipd.pbs != null){
            // A non-empty alarm list hides the good-air panel; an empty one hides the alarm
            // section and shows that panel instead.
            if(ipd.pbs.size() > 0){
                rl_air_good.setVisibility(View.GONE);
                mResultList = ipd.pbs;
                ImproveAlarmListAdapter mAlarmListAdapter = new ImproveAlarmListAdapter(getApplicationContext(),
                        ipd.pbs);
                mLvAlarmItems.setAdapter(mAlarmListAdapter);
                mAlarmListAdapter.notifyDataSetChanged();
            }else{
                mLayoutAlarmItems.setVisibility(View.GONE);
                rl_air_good.setVisibility(View.VISIBLE);
            }
        }

        if (ipd.slt != null) {
            if (ipd.slt.size() > 0) {
                ImproveBaseListAdapter mImproveListAdapter = new ImproveBaseListAdapter(getApplicationContext(),
                        ipd.slt);
                mLvImproveHints.setAdapter(mImproveListAdapter);
                mImproveListAdapter.notifyDataSetChanged();
            } else {
                // An empty list hides the whole section, not only the ListView.
                mLayoutImproveHints.setVisibility(View.GONE);
            }
        }
        // Tips get an adapter whenever the field is present, even when the list is empty.
        if (ipd.tips != null) {
            ImproveHealthListAdapter mLifeHintListAdapter = new ImproveHealthListAdapter(getApplicationContext(),
                    ipd.tips);
            mLvLifeHints.setAdapter(mLifeHintListAdapter);
            mLifeHintListAdapter.notifyDataSetChanged();
        }

        // The station name replaces the default title only when it is non-empty.
        if(!TextUtils.isEmpty(st.sn)){
            mTitleName.setText(st.sn);
        }
    }

    private void requestStationDetail() {
        showLoadDialog();
        // The loading dialog is dismissed on success, on a failed result and on an error alike;
        // the content is shown only when the reply holds a station.
        final StationDetailRequest request = new StationDetailRequest("" + AccountKeeper.getSnsId(),
                AccountKeeper.getSessionId(), mStationId, new RequestCallback<StationDetailResp>() {
            @Override
            public void onRequestSucceed(StationDetailResp resp) {
                if (resp.ok()) {
                    if (resp.st != null) {
                        mStationDetail = resp.st;
                        setDataToView(mStationDetail);
                        ll_content.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveJointScreen();
                                iv_share_right.setVisibility(View.VISIBLE);// 分享按钮显示
                            }
                        }, 50);
                    }
                    dismissLoadDialog();
                } else {
                    // On a server-reported failure, the text in rc.p is shown as the toast.
                    toast(resp.rc.p);
                    dismissLoadDialog();
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                dismissLoadDialog();
            }
        });
        request.doRequest();
    }

    private void setBackground(final ENV_LEVEL env_LEVEL) {
        // Levels other than these three keep the layout's own background.
        switch (env_LEVEL) {
            case WORST:
                ll_air_nut_result_bg.setBackgroundResource(R.drawable.airnut_bg_worst);
                break;
            case POOR:
                ll_air_nut_result_bg.setBackgroundResource(R.drawable.airnut_bg_poor);
                break;
            case GOOD:
                ll_air_nut_result_bg.setBackgroundResource(R.drawable.airnut_bg_good);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_right:
                EventManager.getInstance().track(EVENT_TAG.IMPROVE_RIGHT_SHARE_BTN);
                // Titles are joined with full-width commas and the trailing comma is dropped
                // before the suffix is added. For example, titles A and B give "A，B，", then "A，B"
                // followed by the share text.
                String content = "";
                if (mResultList != null) {
                    for (int i = 0; i < mResultList.size(); i++) {
                        content = content + mResultList.get(i).title + "，";
                    }
                    content = content.substring(0, content.length() - 1) + getString(R.string.nut_share_air_nut);
                }
                final ShareData shareData = new ShareData();
                shareData.mContent = content;
                shareData.mTitle = getString(R.string.airnut);
                shareData.mUrl = "";
                // This is the path saveJointScreen writes, so the shared image is the last capture
                // made for this station.
                shareData.mImagePath = SDCardUtil.getSdCardPath()+"/moji/" + mStationId +"/picture_to_share_improve.jpg";
                shareData.mImageShrinkPath = SDCardUtil.getSdCardPath() + "/picture_to_share_shrink.jpg";
                final Intent intent = new Intent(getApplicationContext(), ShareDialogActivity.class);
                intent.putExtra("share_data", new Gson().toJson(shareData));
                startActivity(intent);
                break;
        }


    }

    // 截图
    private void saveJointScreen() {
        // Renders the result panel into a bitmap and copies it into a second bitmap of the same
        // size. It then draws the panel's drawing cache starting at the first image's bottom edge,
        // and saves the second bitmap where the share action looks for it.
        ll_air_nut_result_bg.setDrawingCacheEnabled(true);
        Bitmap drawBitmap = Bitmap.createBitmap(ll_air_nut_result_bg.getWidth(),
                ll_air_nut_result_bg.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(drawBitmap);
        ll_air_nut_result_bg.draw(canvas);
        // 第二部分
        Bitmap bkg = Bitmap.createBitmap(ll_air_nut_result_bg.getWidth(), ll_air_nut_result_bg.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(bkg);
        canvas1.drawBitmap(drawBitmap, 0, 0, null);

        ll_air_nut_result_bg.setDrawingCacheEnabled(true);
        Bitmap drawingCache = ll_air_nut_result_bg.getDrawingCache();
        canvas1.drawBitmap(drawingCache, 0, drawBitmap.getHeight(), null);
        SDCardUtil.saveBitmap(bkg, SDCardUtil.getSdCardPath()+"/moji/" + mStationId +"/picture_to_share_improve.jpg");
    }
}
