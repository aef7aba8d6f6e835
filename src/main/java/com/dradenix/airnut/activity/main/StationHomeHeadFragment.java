/*
 * Renders the header panel for one air-monitoring station: four reading cells (PM2.5, CO2,
 * humidity, temperature), a level-coloured background, a score, an advice hint, a battery gauge
 * and the last-update time. The host pushes data in through setDataToView, which first classifies
 * the readings in checkEnvLevel and then fills the views from the resulting mEnvLevel and
 * mEnvStatus. Clicks in onClick launch chart, advice, settings and detection screens, using the
 * station id, type and data cached by the last setDataToView call. A CountDownTimer started when
 * the view is first built redraws the battery and relative time every 60 ms until onDestroy stops
 * it. EventBus is registered in onCreate and unregistered in onDestroy, so follow-state events
 * reach this instance in between.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.StationShareEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.data.StationDetail;
import com.dradenix.airnut.net.data.TypeStation;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.AnimationBGView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every clickable child, telling them apart by view id, so any new click
 * target needs both a listener in initEvent and a case in onClick.
 */
public class StationHomeHeadFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mLayoutNoNetwork;
    private ImageView mIvmBatteryIn;
    private ImageView mIvImproveBg;
    private LinearLayout mLayoutDetail1;
    private LinearLayout mLayoutDetail2;
    private LinearLayout mLayoutActions;
    private LinearLayout mLayoutUpRight;
    private ImageView mIvMore;
    private ImageView mIvShare;
    private RelativeLayout mLayoutDetect0;
    private TextView mTvDetectValue0;
    private TextView mTvDetectTitle0;
    private TextView mTvDetectDesc0;
    private ImageView mIvDetectImage0;
    private RelativeLayout mLayoutDetect1;
    private TextView mTvDetectValue1;
    private TextView mTvDetectTitle1;
    private TextView mTvDetectDesc1;
    private ImageView mIvDetectImage1;
    private RelativeLayout mLayoutDetect2;
    private TextView mTvDetectValue2;
    private TextView mTvDetectTitle2;
    private TextView mTvDetectDesc2;
    private ImageView mIvDetectImage2;
    private RelativeLayout mLayoutDetect3;
    private TextView mTvDetectValue3;
    private TextView mTvDetectTitle3;
    private TextView mTvDetectDesc3;
    private ImageView mIvDetectImage3;
    private RelativeLayout mRlDetect;
    private TextView mTvDetect;
    private ImageView mIvDetect;
    private LinearLayout mAirnutTotalLayout;
    private LinearLayout mAirnutDetailLayout;
    private AnimationBGView mBgAnim;
    private TextView mTvUpdateTime;
    private TextView mTvAddress;
    /**
     * Besides the visibility toggles in setDataToView, checkHasNetwork rewrites this text when the
     * device is offline.
     */
    public TextView mTvNoData;
    private TextView mTvImproveDetail;
    private View mDevider;
    private TextView mTvScore;
    private TextView mTvAssessment;
    private TextView mTvRankDetail;

    /**
     * Set on every setDataToView call and null before the first one, which is why onTick checks
     * it; its name() is passed to launched activities as "station-type".
     */
    private TYPE mType;

    public static enum TYPE {
        OTHER_IN, MY_IN,
    }

    /**
     * Latest data passed to setDataToView; most click branches and onTick do nothing data-specific
     * while it is still null.
     */
    private StationDetail mCurStation;

    /**
     * Decimal string of the station's id, parsed back with Long.parseLong for the chart and
     * detection screens but passed as a String to the advice and settings screens.
     */
    private String mStationId;
    /**
     * When true, onTick cycles mBatteryPercent to show a charging animation instead of the
     * reported level.
     */
    private boolean mIsBatteryAnimation = false;

    /**
     * Static, so every instance of this fragment shares one bitmap, and each instance that builds
     * its view replaces it with a freshly decoded copy.
     */
    private static Bitmap mBatteryIn;
    private UpdateTimer mUpdateTimer;
    /**
     * Drawn by getBatteryImageByPercent on each tick; holds the reported level when not charging,
     * or the animated fill level while charging.
     */
    private int mBatteryPercent = 0;
    /**
     * With a 2-point step and a 60 ms tick, the charging fill goes from 0 to 100 in 50 ticks
     * (about 3 s), and the tick after that resets it to 0.
     */
    private final int mBatteryAnimationPercentStep = 2;
    private final long mBatteryAnimationStepTime = 60;// ms
    /**
     * Written by checkEnvLevel and also stored globally through Gl.saveCurrentStationEnvLevel;
     * chooses the background, the detect text colour and can override the hint.
     */
    private ENV_LEVEL mEnvLevel;
    /**
     * Only set by checkEnvLevel; while null, getImproveDetailHintContent falls back to the plain
     * detail hint.
     */
    private ENV_STATUS mEnvStatus;

    /**
     * Outer bounds: reaching or crossing any of these in checkEnvLevel makes the status
     * NEED_OPTIMIZE; the humidity bounds are exclusive there, the temperature bounds inclusive.
     */
    private static final int TEMP_OPTIMIZE_LOW = 15;
    private static final int TEMP_OPTIMIZE_HIGH = 31;
    private static final int RH_OPTIMIZE_LOW = 40;
    private static final int RH_OPTIMIZE_HIGH = 60;
    private static final int CO2_OPTIMIZE_HIGH = 1000;
    /**
     * Tighter CO2 and PM2.5 limits: values within the optimize bounds but above either of these
     * give NEED_IMPROVE.
     */
    private static final int CO2_IMPROVE_HIGH = 700;
    private static final int PM25_OPTIMIZE_HIGH = 75;
    private static final int PM25_IMPROVE_HIGH = 35;

    private View mView;

    private enum ENV_STATUS {
        NORMAL, // 正常
        NEED_IMPROVE, // 需要改善
        NEED_OPTIMIZE, // 需要优化
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views, listeners, the battery
        // bitmap and the timer are set up only once per fragment instance.
        if (null == mView) {
            mView = inflater.inflate(R.layout.station_home_head_fragment,
                    null);
            initView();
            initEvent();
            checkHasNetwork();
            // Decoded after initView, but before the timer's first tick needs it in
            // getBatteryImageByPercent.
            mBatteryIn = BitmapFactory.decodeResource(getResources(),
                    R.drawable.airnut_battary_in);
            // Starting level until data arrives; checkEnvLevel replaces it.
            mEnvLevel = ENV_LEVEL.GOOD;
            // start a timer to update time;
            restartUpdateTimer();
        }
        // A reused view may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned for reattachment.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, matching the fragment's create/destroy
        // pair rather than the view's lifecycle.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mAirnutTotalLayout = (LinearLayout) mView
                .findViewById(R.id.airnut_total_layout);
        mAirnutDetailLayout = (LinearLayout) mView
                .findViewById(R.id.airnut_detail_layout);
        mBgAnim = (AnimationBGView) mView.findViewById(R.id.animationBGView1);
        mTvUpdateTime = (TextView) mView.findViewById(R.id.tv_update_time);
        mTvAddress = (TextView) mView.findViewById(R.id.tv_location);
        mTvNoData = (TextView) mView.findViewById(R.id.airnut_no_data);
        mDevider = mView.findViewById(R.id.v_devider);
        mTvScore = (TextView) mView.findViewById(R.id.tv_score);
        mTvAssessment = (TextView) mView.findViewById(R.id.tv_assessment);
        mTvRankDetail = (TextView) mView.findViewById(R.id.tv_rank_detail);
        mRlDetect = (RelativeLayout) mView.findViewById(R.id.rl_detect);
        mTvDetect = (TextView) mView.findViewById(R.id.tv_detect);
        mIvDetect = (ImageView) mView.findViewById(R.id.iv_detect);
        mIvImproveBg = (ImageView) mView.findViewById(R.id.iv_improve_bg);
        mTvImproveDetail = (TextView) mView
                .findViewById(R.id.tv_improve_detail);
        mLayoutNoNetwork = (RelativeLayout) mView
                .findViewById(R.id.rl_no_network);
        mIvmBatteryIn = (ImageView) mView
                .findViewById(R.id.iv_battery_in);
        mIvMore = (ImageView) mView.findViewById(R.id.iv_more);
        mIvShare = (ImageView) mView.findViewById(R.id.iv_share);

        mLayoutDetail1 = (LinearLayout) mView.findViewById(R.id.ll_detail1);
        mLayoutDetail2 = (LinearLayout) mView.findViewById(R.id.ll_detail2);
        mLayoutActions = (LinearLayout) mView.findViewById(R.id.ll_actions);
        mLayoutUpRight = (LinearLayout) mView.findViewById(R.id.ll_up_right);

        // The first cell of each row is child 0 and the second is child 2; getChildAt returns null
        // when the row has fewer children, in which case a cell is inflated from
        // item_enviroment_detail.
        mLayoutDetect0 = (RelativeLayout) mLayoutDetail1.getChildAt(0);
        if (mLayoutDetect0 == null) {
            mLayoutDetect0 = (RelativeLayout) View
                    .inflate(getActivity(), R.layout.item_enviroment_detail,
                            null);
            // Inflated fallback cells go at index 0 and 1 of the row, since the row then holds
            // fewer children than the layout normally provides.
            mLayoutDetail1.addView(mLayoutDetect0, 0);
        }
        mTvDetectValue0 = (TextView) mLayoutDetect0
                .findViewById(R.id.tv_number);
        mTvDetectDesc0 = (TextView) mLayoutDetect0
                .findViewById(R.id.tv_evaluation);
        mTvDetectTitle0 = (TextView) mLayoutDetect0
                .findViewById(R.id.tv_value_title);
        mIvDetectImage0 = (ImageView) mLayoutDetect0
                .findViewById(R.id.iv_circle);

        mLayoutDetect1 = (RelativeLayout) mLayoutDetail1.getChildAt(2);
        if (mLayoutDetect1 == null) {
            mLayoutDetect1 = (RelativeLayout) View
                    .inflate(getActivity(), R.layout.item_enviroment_detail,
                            null);
            mLayoutDetail1.addView(mLayoutDetect1, 1);
        }
        mTvDetectValue1 = (TextView) mLayoutDetect1
                .findViewById(R.id.tv_number);
        mTvDetectTitle1 = (TextView) mLayoutDetect1
                .findViewById(R.id.tv_value_title);
        mTvDetectDesc1 = (TextView) mLayoutDetect1
                .findViewById(R.id.tv_evaluation);
        mIvDetectImage1 = (ImageView) mLayoutDetect1
                .findViewById(R.id.iv_circle);

        mLayoutDetect2 = (RelativeLayout) mLayoutDetail2.getChildAt(0);
        if (mLayoutDetect2 == null) {
            mLayoutDetect2 = (RelativeLayout) View
                    .inflate(getActivity(), R.layout.item_enviroment_detail,
                            null);
            mLayoutDetail2.addView(mLayoutDetect2, 0);
        }
        mTvDetectValue2 = (TextView) mLayoutDetect2
                .findViewById(R.id.tv_number);
        mTvDetectTitle2 = (TextView) mLayoutDetect2
                .findViewById(R.id.tv_value_title);
        mTvDetectDesc2 = (TextView) mLayoutDetect2
                .findViewById(R.id.tv_evaluation);
        mIvDetectImage2 = (ImageView) mLayoutDetect2
                .findViewById(R.id.iv_circle);

        mLayoutDetect3 = (RelativeLayout) mLayoutDetail2.getChildAt(2);
        if (mLayoutDetect3 == null) {
            mLayoutDetect3 = (RelativeLayout) View
                    .inflate(getActivity(), R.layout.item_enviroment_detail,
                            null);
            mLayoutDetail2.addView(mLayoutDetect3, 1);
        }
        mTvDetectValue3 = (TextView) mLayoutDetect3
                .findViewById(R.id.tv_number);
        mTvDetectTitle3 = (TextView) mLayoutDetect3
                .findViewById(R.id.tv_value_title);
        mTvDetectDesc3 = (TextView) mLayoutDetect3
                .findViewById(R.id.tv_evaluation);
        mIvDetectImage3 = (ImageView) mLayoutDetect3
                .findViewById(R.id.iv_circle);

    }

    /**
     * Requires initView to have run, because every target here is looked up or created there.
     */
    private void initEvent() {
        mIvImproveBg.setOnClickListener(this);

        mIvMore.setOnClickListener(this);
        mIvDetect.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLayoutDetect0.setOnClickListener(this);
        mLayoutDetect1.setOnClickListener(this);
        mLayoutDetect2.setOnClickListener(this);
        mLayoutDetect3.setOnClickListener(this);
    }

    /**
     * Null input is ignored and leaves the previous display unchanged. Otherwise it resolves the
     * station type, classifies the readings, picks the background and hint, fills or hides the
     * reading cells, sets battery state for the timer, and fills the score block.
     */
    public void setDataToView(final StationDetail st) {
        if (null != st) {
            checkHasNetwork();
            // A station whose sid matches the logged-in account is treated as the user's own
            // (MY_IN), which is the only case that shows the detect button.
            if (st.sid == AccountKeeper.getSnsId()) {
                mType = TYPE.MY_IN;
            } else {
                mType = TYPE.OTHER_IN;
            }
            mStationId = "" + st.id;
            mCurStation = st;
            // Must run before the background switch and before getImproveDetailHintContent, since
            // both read the mEnvLevel and mEnvStatus it sets.
            checkEnvLevel(st);
            int id = R.drawable.airnut_bg_good;
            // Fallback for a missing level: blue text with the good background, the same as the
            // GOOD case below.
            if (mEnvLevel == null) {
                mTvDetect.setTextColor(ResUtil
                        .getColor(R.color.nut_detect_blue_color));
                id = R.drawable.airnut_bg_good;
            } else {
                switch (mEnvLevel) {
                    case GOOD:
                    default:
                        id = R.drawable.airnut_bg_good;
                        mTvDetect.setTextColor(ResUtil
                                .getColor(R.color.nut_detect_blue_color));
                        break;
                    case POOR:
                        id = R.drawable.airnut_bg_poor;
                        mTvDetect
                                .setTextColor(ResUtil
                                        .getColor(R.color.nut_detect_yellow_color));
                        break;
                    case WORST:
                        id = R.drawable.airnut_bg_worst;
                        mTvDetect.setTextColor(ResUtil
                                .getColor(R.color.nut_detect_red_color));
                        break;
                }
            }
            final int resId = id;
            // The background change is queued on the view's message queue instead of applied
            // immediately, so it happens on the UI thread after the current pass.
            mBgAnim.post(new Runnable() {
                @Override
                public void run() {
                    mBgAnim.setBackgroundResource(resId);
                }
            });
            // Both types label and iconify the CO2 cell identically; they differ only in whether
            // the detect area mRlDetect is shown.
            switch (mType) {
                case OTHER_IN:
                    mRlDetect.setVisibility(View.GONE);
                    mTvDetectTitle1.setText(getString(R.string.nut_home_CO2_title));
                    mIvDetectImage1.setImageResource(R.drawable.airnut_co2);
                    break;
                case MY_IN:
                    mRlDetect.setVisibility(View.VISIBLE);
                    mTvDetectTitle1.setText(getString(R.string.nut_home_CO2_title));
                    mIvDetectImage1.setImageResource(R.drawable.airnut_co2);
                    break;

            }
            mTvDetectTitle0.setText(ResUtil.getString(R.string.nut_home_PM2_5_title));
            mIvDetectImage0.setImageResource(R.drawable.airnut_pm25);
            mTvDetectTitle3.setText(ResUtil.getString(R.string.temperature));
            mIvDetectImage3.setImageResource(R.drawable.airnut_temp);
            mTvDetectTitle2.setText(ResUtil.getString(R.string.humidity));
            mIvDetectImage2.setImageResource(R.drawable.airnut_rh);
            mTvAddress.setText(st.lo);
            // The hint depends on the status just computed, e.g. a GOOD level with CO2 at 800
            // gives the improve hint.
            mTvImproveDetail.setText(getImproveDetailHintContent());

            TypeStation inStation = st.is;
            // All four readings must be present to show the panels; if any is missing the whole
            // panel is swapped for the no-data text, matching checkEnvLevel's GOOD/NORMAL fallback
            // for the same case.
            if (inStation != null && inStation.co2 != null
                    && inStation.pm != null && inStation.tp != null
                    && inStation.hu != null) {
                mTvNoData.setVisibility(View.GONE);
                mAirnutDetailLayout.setVisibility(View.VISIBLE);
                mAirnutTotalLayout.setVisibility(View.VISIBLE);
                mLayoutUpRight.setVisibility(View.VISIBLE);
                mLayoutActions.setVisibility(View.VISIBLE);
                mDevider.setVisibility(View.VISIBLE);

                // Each cell shows the raw value string (v) and its level label (lv) from the
                // server without reformatting.
                mTvDetectValue0.setText(inStation.pm.v);
                mTvDetectDesc0.setText(inStation.pm.lv);
                mTvDetectValue3.setText(inStation.tp.v);
                mTvDetectDesc3.setText(inStation.tp.lv);
                mTvDetectValue2.setText(inStation.hu.v);
                mTvDetectDesc2.setText(inStation.hu.lv);
                mTvDetectValue1.setText(inStation.co2.v);
                mTvDetectDesc1.setText(inStation.co2.lv);

                // 根据请求到的 值 做设置背景变化的操作
                final int alarmId = R.drawable.airnut_item_bg_alarm_selector;
                final int normalId = R.drawable.airnut_item_bg_selector;
                // Any nonzero wn flag turns that cell's background into the alarm selector; zero
                // restores the normal one, so a cell resets when its warning clears.
                if (inStation.pm.wn != 0) {
                    mLayoutDetect0.setBackgroundResource(alarmId);
                } else {
                    mLayoutDetect0.setBackgroundResource(normalId);
                }
                if (inStation.co2.wn != 0) {
                    mLayoutDetect1.setBackgroundResource(alarmId);
                } else {
                    mLayoutDetect1.setBackgroundResource(normalId);
                }
                if (inStation.hu.wn != 0) {
                    mLayoutDetect2.setBackgroundResource(alarmId);
                } else {
                    mLayoutDetect2.setBackgroundResource(normalId);
                }
                if (inStation.tp.wn != 0) {
                    mLayoutDetect3.setBackgroundResource(alarmId);
                } else {
                    mLayoutDetect3.setBackgroundResource(normalId);
                }

                // A charge value of "1" starts the charging animation; any other value, or none,
                // shows the reported bt level, with an empty bt shown as 0.
                if (!TextUtils.isEmpty(st.charge)) {
                    if ("1".equals(st.charge)) {
                        mIsBatteryAnimation = true;
                    } else {
                        mIsBatteryAnimation = false;
                        // Integer.parseInt throws NumberFormatException if bt is not a plain
                        // integer, e.g. "85.5", and the rest of this method then does not run.
                        mBatteryPercent = TextUtils.isEmpty(inStation.bt)? 0
                                : Integer.parseInt(inStation.bt);
                    }
                } else {
                    mIsBatteryAnimation = false;
                    mBatteryPercent = TextUtils.isEmpty(inStation.bt)? 0
                            : Integer.parseInt(inStation.bt);
                }
            } else {
                // mLayoutActions and mDevider keep whatever visibility they had before; only the
                // detail, total, up-right layouts and the no-data text change here.
                mTvNoData.setVisibility(View.VISIBLE);
                mAirnutDetailLayout.setVisibility(View.GONE);
                mAirnutTotalLayout.setVisibility(View.GONE);
                mLayoutUpRight.setVisibility(View.GONE);
            }

            // The score block is updated independently of the readings, so it may show even when
            // the no-data text is visible.
            if (st.d != null) {
                mTvScore.setText(st.d.is + "");
                mTvAssessment.setText(st.d.icom);
                mTvRankDetail.setText(st.d.iresult);
            }
        }
    }

    /**
     * Sets mEnvLevel from the server's level field ln and mEnvStatus from local thresholds on the
     * four readings; if any reading is missing both default to the mildest values.
     */
    private void checkEnvLevel(StationDetail st) {
        if (st == null || st.is == null || st.is.co2 == null
                || st.is.pm == null || st.is.tp == null || st.is.hu == null) {
            mEnvLevel = ENV_LEVEL.GOOD;
            mEnvStatus = ENV_STATUS.NORMAL;
            Gl.saveCurrentStationEnvLevel(mEnvLevel);
            return;
        }
        // Each reading must be an integer string; a value such as "23.5" makes Integer.parseInt
        // throw, leaving mEnvLevel and mEnvStatus as they were.
        int co2 = Integer.parseInt(st.is.co2.v);
        int pm25 = Integer.parseInt(st.is.pm.v);
        int temperature = Integer.parseInt(st.is.tp.v);
        int humidity = Integer.parseInt(st.is.hu.v);
        int ln = st.is.ln;

        // 空气果: 1优(GOOD), 2 良(POOR), 3 差(WORST), 其他按优处理
        // 等级
        switch (ln) {
            case 1:
                mEnvLevel = ENV_LEVEL.GOOD;
                break;
            case 2:
                mEnvLevel = ENV_LEVEL.POOR;
                break;
            case 3:
                mEnvLevel = ENV_LEVEL.WORST;
                break;
            default:
                mEnvLevel = ENV_LEVEL.GOOD;
                break;
        }
        // The level is saved globally before the status check, so other screens see the server
        // level regardless of local thresholds.
        Gl.saveCurrentStationEnvLevel(mEnvLevel);
        // Example: CO2 600, PM2.5 20, temperature 22, humidity 61 gives NEED_OPTIMIZE because
        // humidity exceeds 60; humidity exactly 60 or 40 would not, while temperature exactly 15
        // or 31 would.
        if (co2 >= CO2_OPTIMIZE_HIGH
                || (temperature >= TEMP_OPTIMIZE_HIGH || temperature <= TEMP_OPTIMIZE_LOW)
                || (pm25 >= PM25_OPTIMIZE_HIGH)
                || (humidity < RH_OPTIMIZE_LOW || humidity > RH_OPTIMIZE_HIGH)) {
            mEnvStatus = ENV_STATUS.NEED_OPTIMIZE;
        } else {
            // Example: CO2 800, PM2.5 20, temperature 22, humidity 50 clears every optimize bound,
            // but CO2 is above 700, so the status is NEED_IMPROVE.
            if (co2 <= CO2_IMPROVE_HIGH && pm25 <= PM25_IMPROVE_HIGH) {
                // 此处没有判断湿度与温度，让请改善则需要判断这些项
                // 改善:  co2 > 700 || pm25 > 35 || 温度一直为[15, 31] || 湿度一直为[40-60]
                mEnvStatus = ENV_STATUS.NORMAL;
            } else {
                mEnvStatus = ENV_STATUS.NEED_IMPROVE;
            }
        }
    }

    /**
     * Picks the hint string resource from the computed state and returns its text.
     */
    private String getImproveDetailHintContent() {
        int id;
        if (mEnvStatus == null) {
            id = R.string.nut_home_detail;
        } else {
            // A POOR or WORST server level always gets the optimize hint, even when the local
            // status is NORMAL.
            if (mEnvLevel == ENV_LEVEL.POOR || mEnvLevel == ENV_LEVEL.WORST) {
                id = R.string.nut_home_optimize;
            } else {
                switch (mEnvStatus) {
                    case NEED_IMPROVE:
                        id = R.string.nut_home_improve;
                        break;
                    case NEED_OPTIMIZE:
                        id = R.string.nut_home_optimize;
                        break;
                    case NORMAL:
                    default:
                        id = R.string.nut_home_detail;
                        break;
                }
            }
        }
        return ResUtil.getString(id);
    }

    @Override
    public void onClick(View v) {
        // Clicks with no station data are ignored except on the advice background, which opens
        // with whatever mStationId holds.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_improve_bg:
            // 点击右上方详细对比背景图
                EventManager.getInstance().track(EVENT_TAG.IMPROVE_SOLUTION_BTN);//空气优化方案
                Intent intent_detail = new Intent(getActivity(),
                        ImproveProposalActivity.class);
                intent_detail.putExtra("station-id", mStationId);
                // Re-saved on click, so the advice screen reads the level of the station shown
                // here.
                Gl.saveCurrentStationEnvLevel(mEnvLevel);
                startActivity(intent_detail);
                break;
            case R.id.item_enviroment_detail0:
            // PM2.5
                if (mCurStation == null) break;
                EventManager.getInstance().track(EVENT_TAG.PM25_DATA_ENTER);//室内空气PM2.5点击
                intent = new Intent(getActivity(),
                        HistoryDataChartActivity.class);
                // mType.name() gives "MY_IN" or "OTHER_IN"; mType is non-null here because
                // mCurStation is set in the same setDataToView call.
                intent.putExtra("station-type", mType.name());
                intent.putExtra("station-id", Long.parseLong(mStationId));
                // show-id selects the chart: 2 for PM2.5, 1 for CO2, 4 (humidity) and 3 (temperature) for the other
                // two cells.
                intent.putExtra("show-id", 2);
                startActivity(intent);
                break;
            case R.id.item_enviroment_detail1:
            // co2
                if (mCurStation == null) break;
                EventManager.getInstance().track(EVENT_TAG.CO2_DATA_ENTER);//室内空气Co2点击
                intent = new Intent(getActivity(),
                        HistoryDataChartActivity.class);
                intent.putExtra("station-type", mType.name());
                intent.putExtra("station-id", Long.parseLong(mStationId));
                intent.putExtra("show-id", 1);
                startActivity(intent);
                break;
            case R.id.item_enviroment_detail2:
            // 温度
                if (mCurStation == null) break;
                EventManager.getInstance().track(EVENT_TAG.TEMP_DATA_ENTER);//室内空气温度点击
                intent = new Intent(getActivity(),
                        HistoryDataChartActivity.class);
                intent.putExtra("station-type", mType.name());
                intent.putExtra("station-id", Long.parseLong(mStationId));
                intent.putExtra("show-id", 4);
                startActivity(intent);
                break;
            case R.id.item_enviroment_detail3:
            // 湿度
                if (mCurStation == null) break;
                EventManager.getInstance().track(EVENT_TAG.HUMIDITY_DATA_ENTER);//室内空气湿度点击
                intent = new Intent(getActivity(),
                        HistoryDataChartActivity.class);
                intent.putExtra("station-type", mType.name());
                intent.putExtra("station-id", Long.parseLong(mStationId));
                intent.putExtra("show-id", 3);
                startActivity(intent);
                break;
            case R.id.iv_more:
            // 详细设置
                if (mCurStation == null) break;
                EventManager.getInstance().track(EVENT_TAG.MORE_BTN_FROM_HOME);
                Intent intent_more = new Intent(getActivity(), StationMultiDialogActivity.class);
                // The settings dialog gets the hardware field ones, the follow flag f and
                // visibility vis; f reflects any toggles applied by onEventMainThread.
                intent_more.putExtra("hardware_version", mCurStation.ones);
                intent_more.putExtra("station-type", mType.name());
                intent_more.putExtra("station-id", mStationId);
                if (mCurStation != null) {
                    intent_more.putExtra("FollowStatus", mCurStation.f);
                    intent_more.putExtra("visible_status",
                            mCurStation.vis);
                }
                Gl.saveCurrentStationEnvLevel(mEnvLevel);
                startActivity(intent_more);
                break;
            case R.id.iv_detect:
                if (mCurStation == null) break;
                // Network is checked at click time; offline, a toast is shown and nothing is
                // launched.
                if (Util.isNetworkAvailable(getActivity())) {
                    EventManager.getInstance().track(EVENT_TAG.DETECT_BTN);//专业检测点击
                    intent = new Intent(getActivity(), DetectAtOnceActivity.class);
                    intent.putExtra("station-type", mType.name());
                    intent.putExtra("station_env", mEnvLevel.name());
                    intent.putExtra("station-id", Long.parseLong(mStationId));
                    intent.putExtra("siteName", mCurStation.sn);
                    intent.putExtra("generation", mCurStation.ones);
                    // The request code is the type ordinal, 0 for OTHER_IN and 1 for MY_IN.
                    startActivityForResult(intent, mType.ordinal());
                } else {
                    showToastRes(R.string.network_exception);
                }
                break;
            case R.id.iv_share:
                // Sharing needs the station name and the result text; the score is sent as a
                // string, and the event's subscriber elsewhere performs the share.
                if (mCurStation != null && mCurStation.sn != null && mCurStation.d != null && mCurStation.d.iresult != null) {
                    EventManager.getInstance().track(EVENT_TAG.SHARE_FROM_HOME);
                    EventBus.getDefault().post(new StationShareEvent(mCurStation.sn,
                            mCurStation.d.is + "", mCurStation.d.iresult));
                } else {
                    showToast("空气果暂无数据，无法分享");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the fill image for a battery level by scaling the shared bitmap horizontally; inputs
     * are clamped to 0..100 first, so -5 draws as empty and 120 as full.
     */
    public Bitmap getBatteryImageByPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        Bitmap bm;
        Matrix m = new Matrix();
        // Example: percent 50 gives scale 0.5, producing a new bitmap at half the original width
        // and full height, with filtering on.
        float scale = percent / 100;
        if (scale >= 1) {
            // A full battery reuses the shared bitmap directly instead of creating a scaled copy.
            bm = mBatteryIn;
        } else if (scale > 0) {
            m.setScale(scale, 1);
            bm = Bitmap.createBitmap(mBatteryIn, 0, 0, mBatteryIn.getWidth(),
                    mBatteryIn.getHeight(), m, true);
        } else {
            // At 0 a separate drawable is decoded on every call instead of scaling to zero width.
            bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.clear);
        }
        return bm;
    }

    /**
     * Cancels any running timer first, so at most one UpdateTimer from this method ticks at a
     * time.
     */
    private void restartUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
        // millisInFuture is the current epoch time in milliseconds, so the countdown lasts about
        // as long as the time since 1970 and in practice ticks every 60 ms until cancelled.
        mUpdateTimer = new UpdateTimer(System.currentTimeMillis(),
                mBatteryAnimationStepTime);
        mUpdateTimer.start();
    }

    /**
     * Nulling the field after cancel lets a later restartUpdateTimer start cleanly.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks connectivity each time the fragment returns to the foreground.
        checkHasNetwork();
    }

    /**
     * When connected it hides the no-network layout (if initView has set it); when offline it only
     * rewrites the no-data text. Returns the connectivity result.
     */
    private boolean checkHasNetwork() {
        boolean isConnected = Util.isNetworkAvailable(getActivity());
        if (isConnected) {
            if (null != mLayoutNoNetwork) {
                mLayoutNoNetwork.setVisibility(View.GONE);
            }
        } else {
            mTvNoData.setText("空气果暂无数据");
        }
        return isConnected;
    }

    @Override
    public void onDestroy() {
        // Unregistering and stopping the timer here stops callbacks into this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        stopUpdateTimer();
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so it may modify mCurStation alongside onClick
     * and onTick without extra locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateFollowStateEvent event) {
        // The event's id is compared with the decimal string of the current station's id; a match
        // flips the follow flag that iv_more passes on.
        if (!TextUtils.isEmpty(event.stationId) && ("" + mCurStation.id).equals(event.stationId)) {
            mCurStation.f = !mCurStation.f;
        }
    }

    /**
     * A CountDownTimer whose callbacks run on the thread that created it, here the UI thread,
     * which lets onTick update views directly.
     */
    class UpdateTimer extends CountDownTimer {
        public UpdateTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Called only when the long countdown ends; cancel makes sure no further ticks arrive.
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds 2 while charging; after reaching 100 the next tick drops to 0, e.g.
            // 98, 100, 0, 2.
            if (mIsBatteryAnimation) {
                if (mBatteryPercent >= 100) {
                    mBatteryPercent = 0;
                } else {
                    mBatteryPercent += mBatteryAnimationPercentStep;
                }
            }
            // 更新电量
            mIvmBatteryIn
                    .setImageBitmap(getBatteryImageByPercent(mBatteryPercent));

            // 更新最新一次更新时间
            String lastUpdateTime = getString(R.string.nut_just_refresh);

            // The default "just refreshed" text is replaced by a time relative to the reading
            // timestamp dt once station data with readings exists; both types format it the same
            // way.
            if (mType != null && mCurStation != null) {
                switch (mType) {
                    case OTHER_IN:
                    case MY_IN:
                        if (mCurStation.is != null) {
                            lastUpdateTime = AirNutDateUtil
                                    .formatRelativeTime(mCurStation.is.dt);
                        }
                        break;

                }
            }
            // Recomputed each tick, so the relative time advances without new data.
            mTvUpdateTime.setText(lastUpdateTime);

            // Requests a redraw of the top-right area, which holds the views updated on this tick.
            mLayoutUpRight.invalidate();
        }
    }
}
