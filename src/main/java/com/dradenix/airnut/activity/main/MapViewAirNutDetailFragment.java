/*
 * Shows a dialog with the details of one map station: current readings, per-metric history charts,
 * and actions to follow, share or apply for access. The caller must pass data through setStation
 * before the view is created, because onCreateView binds the views and then showStationData fills
 * them from the stored response. If no response is stored, the views keep their layout defaults.
 * Follow state lives in isFollowed, which is seeded from the response's followStatus and flipped
 * only by the follow and cancel requests. refreshFollowState and setContentVisible combine it with
 * the station's visibility code and the active tab to pick which panels show. Every tap goes
 * through one onClick, which either runs an action or opens the history chart screen with a metric
 * number.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.info.CommonWebViewActivity;
import com.dradenix.airnut.data.CustomerEntry;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.ApplyVisitHouseStationRequest;
import com.dradenix.airnut.net.FollowStationCancelRequest;
import com.dradenix.airnut.net.FollowStationRequest;
import com.dradenix.airnut.net.data.MapViewStationDetail;
import com.dradenix.airnut.net.data.MapViewStationDetailItem;
import com.dradenix.airnut.net.entity.MapViewStationDetailResp;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MojiDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.ApplyVisitToast;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.CustomerListView;
import com.dradenix.airnut.view.MyMarkerView;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapViewAirNutDetailFragment extends DialogFragment implements View.OnClickListener {
	private LinearLayout followLayout;
	private LinearLayout shareLayout;
	private LinearLayout followedLayout;
	private TextView nameText;
	private TextView addressText;
	private TextView latestTimeText;
	private ImageView closeButton;
	private RelativeLayout tabOne;
	private RelativeLayout tabTwo;
	private ImageView tabOneIcon;
	private TextView tabOneText;
	private ImageView tabTwoIcon;
	private TextView tabTwoText;
	private CustomerListView listView;
	private LinearLayout contentLayout;
	private TextView mainValueText;
	private TextView tempText;
	private TextView humidityText;
	private TextView co2Text;
	private TextView hchoText;
	private TextView mainStatusText;
	private TextView mainLabelText;
	private ImageView tempIcon;
	private ImageView humidityIcon;
	private ImageView co2Icon;
	private ImageView hchoIcon;
	private TextView emptyText;
	private TextView followText;
	private ImageView followIcon;
	private TextView applyButton;
	private TextView applyHintText;
	private TextView addHintText;
	private LinearLayout pm25Layout;
	private LinearLayout co2Layout;
	private LinearLayout humidityLayout;
	/**
	 * Set only inside showStationData when a response is present. The request callbacks and the
	 * custom-link and history intents use it as their context.
	 */
	MainAirInfoActivity hostActivity;
	private LayoutInflater inflater;
	private LinearLayout followBarLayout;
	/**
	 * The response passed to setStation. Every display and action path reads it, and the adapter
	 * takes its row count from its detail list.
	 */
	private MapViewStationDetailResp stationDetail;
	/**
	 * Created in showStationData with HALF_UP rounding. threeDecimalFormat also formats the
	 * adapter's CH₂O row values, so 0.0456 shows as "0.046".
	 */
	private DecimalFormat oneDecimalFormat;
	private DecimalFormat threeDecimalFormat;
	private DetailAdapter adapter;
	/**
	 * True when the user follows this station. It is seeded from followStatus == 1 and changed
	 * only after a successful follow or cancel request.
	 */
	boolean isFollowed;
	private View rootView;
	/**
	 * Selects the active tab. setContentVisible shows the reading panel when this is true and the
	 * history list when it is false. setStation resets it to true.
	 */
	private boolean isRealtimeTab = true;
	private LinearLayout mainValueLayout;
	private LinearLayout hchoLayout;
	private int deviceType = DeviceType.AIRNUT_ONE_S.getValue();
	private String stationName;
	private String stationAddress;
	/**
	 * Hold the dialog window's decor view and the bitmap that captureScreen takes from its drawing
	 * cache before sharing.
	 */
	Bitmap screenshot = null;
	View decorView   = null;
	private RelativeLayout customLayout;
	ImageView customLogoView;
	/**
	 * Assigned in onCreateView whether or not data is present, and used as the context for each
	 * chart's marker view.
	 */
	MainAirInfoActivity airInfoActivity;

	/**
	 * Order matters here: the no-title feature is requested before the content is set, the views
	 * are bound before showStationData writes into them, and the listeners are attached last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // no title
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// A transparent window background means only the inflated layout's own background is drawn
		// around the dialog.
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		this.inflater = inflater;
		airInfoActivity = ((MainAirInfoActivity)getActivity());
		rootView = inflater.inflate(R.layout.map_station_detail, container, false);
		bindViews(rootView);
		showStationData();
		bindClickListeners();
		return rootView;
	}

	/**
	 * Routes every tab, tile, icon and button through the single onClick below, which tells the
	 * source apart by comparing the view.
	 */
	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		mainStatusText.setOnClickListener(this);
		tempIcon.setOnClickListener(this);
		humidityIcon.setOnClickListener(this);
		co2Icon.setOnClickListener(this);
		hchoIcon.setOnClickListener(this);
		pm25Layout.setOnClickListener(this);
		humidityLayout.setOnClickListener(this);
		co2Layout.setOnClickListener(this);
		mainValueLayout.setOnClickListener(this);
		hchoLayout.setOnClickListener(this);
		customLogoView.setOnClickListener(this);
		customLayout.setOnClickListener(this);
	}

	/**
	 * The adapter is created here before any data is shown. Its getCount reads stationDetail on
	 * each call, so rows follow whatever normalizeDetailKeys has left in the list. pm25Layout is
	 * bound to the temperature tile's layout id, and onClick treats it as the temperature tile.
	 */
	private void bindViews(View rootView) {
		nameText = (TextView) rootView.findViewById(R.id.name_text);
		addressText = (TextView) rootView.findViewById(R.id.addrs_text);
		latestTimeText = (TextView) rootView.findViewById(R.id.latest_time_text);
		closeButton = (ImageView) rootView.findViewById(R.id.close_button);
		followBarLayout = (LinearLayout) rootView.findViewById(R.id.attention_bar_layout);
		followLayout = (LinearLayout) rootView.findViewById(R.id.follow_layout);
		followIcon = (ImageView) rootView.findViewById(R.id.follow_icon);
		followText = (TextView) rootView.findViewById(R.id.follow_text);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
		applyButton = (TextView) rootView.findViewById(R.id.apply_button);
		applyHintText = (TextView) rootView.findViewById(R.id.hint_text);
		addHintText = (TextView) rootView.findViewById(R.id.follow_add_text);
		customLogoView = (ImageView) rootView.findViewById(R.id.custom_logo);
		customLayout = (RelativeLayout) rootView.findViewById(R.id.custom_layout);
		listView = (CustomerListView) rootView.findViewById(R.id.bottom_layout);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);
		listView.setEnabled(false);
		followedLayout = (LinearLayout) rootView.findViewById(R.id.unfollow_layout);
		tabOne = (RelativeLayout) rootView.findViewById(R.id.real_time_tab_layout);
		tabTwo = (RelativeLayout) rootView.findViewById(R.id.history_layout);
		tabOneIcon = (ImageView) rootView.findViewById(R.id.real_time_tab_icon);
		tabOneText = (TextView) rootView.findViewById(R.id.real_time_tab_text);
		tabTwoIcon = (ImageView) rootView.findViewById(R.id.history_icon);
		tabTwoText = (TextView) rootView.findViewById(R.id.history_text);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.top_detail);
		mainValueText = (TextView) rootView.findViewById(R.id.main_value_text);
		tempText = (TextView) rootView.findViewById(R.id.temp_text);
		humidityText = (TextView) rootView.findViewById(R.id.humidity_text);
		co2Text = (TextView) rootView.findViewById(R.id.co2_text);
		hchoText = (TextView) rootView.findViewById(R.id.hcho_text);
		mainStatusText = (TextView) rootView.findViewById(R.id.main_status_text);
		mainLabelText = (TextView) rootView.findViewById(R.id.main_label_text);
		tempIcon = (ImageView) rootView.findViewById(R.id.temp_icon);
		humidityIcon = (ImageView) rootView.findViewById(R.id.humidity_icon);
		co2Icon = (ImageView) rootView.findViewById(R.id.co2_icon);
		hchoIcon = (ImageView) rootView.findViewById(R.id.hcho_icon);
		pm25Layout = (LinearLayout) rootView.findViewById(R.id.temp_layout);
		humidityLayout = (LinearLayout) rootView.findViewById(R.id.humidity_layout);
		co2Layout = (LinearLayout) rootView.findViewById(R.id.co2_layout);
		mainValueLayout = (LinearLayout) rootView.findViewById(R.id.main_bg_layout);
		hchoLayout = (LinearLayout) rootView.findViewById(R.id.hcho_layout);
		emptyText = (TextView) rootView.findViewById(R.id.empty_view);
	}

	/**
	 * Does nothing when setStation never received a response. Otherwise it fills the header,
	 * follow bar and readings. showDetail runs inside a try block, so a missing field stops it at
	 * that point and is logged instead of crashing the dialog.
	 */
	private void showStationData() {
		if (stationDetail != null) {
			oneDecimalFormat = new DecimalFormat("#0.0");
			oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			threeDecimalFormat = new DecimalFormat("#0.000");
			threeDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			// When NutCtrl reports that it already contains this station id, the follow button and
			// its hint are removed from the layout.
			if (NutCtrl.getInstance().isContainStation(stationDetail.stationId)) {
				followLayout.setVisibility(View.GONE);
				addHintText.setVisibility(View.GONE);
			}
			hostActivity = (MainAirInfoActivity) getActivity();
			nameText.setText(stationName);
			addressText.setText(stationAddress);
			// The custom area is shown at once, but the logo is fetched asynchronously and set
			// only when loading completes; a failed or cancelled load leaves the image empty.
			if (!TextUtils.isEmpty(stationDetail.customLogo)) {
				customLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(stationDetail.customLogo, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						customLogoView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
			}
			// A detect time of zero means no measurement time was reported, so the current date is
			// shown instead of a formatted timestamp.
			if (stationDetail.latestDetectTime != 0) {
				latestTimeText.setText(MojiDateUtil.formatTime(stationDetail.latestDetectTime, "yyyy-MM-dd HH:mm"));
			} else {
				latestTimeText.setText(MojiDateUtil.formatDate(new Date(System.currentTimeMillis())));
			}
			MojiLog.debug("MapViewAirNutDetailFragment", " stationDetailResp.followStatus initData= " + stationDetail.followStatus);
			// Only followStatus 1 counts as followed; any other value, such as 0 or 2, leaves the
			// station unfollowed.
			if (stationDetail.followStatus == 1) {
				isFollowed = true;
			} else {
				isFollowed = false;
			}
			// Runs after isFollowed is set and before showDetail, so panel visibility is decided
			// before the values are written.
			refreshFollowState();
			try {
				showDetail(stationDetail);
			} catch (Exception e) {
				// 捕获异常防止, 测点概览及底部CO2,甲醛, pm25, 温度一系列图表 ,在数据为空或者数据字段为null处理
				MojiLog.error("MapViewAirNutDetailFragment", "数据 有字段为空,请检测一下吧~~~");

			}
		}
	}

    /**
     * Picks what the large main tile shows from hardwareType, checked in this order: AIRNUT_TWO
     * hardware with hcho data, then CH₂O devices, CO₂ devices and PM2.5 devices, and otherwise the
     * default PM2.5 layout with a separate CO₂ tile. Temperature and humidity are read without
     * null checks, so a response missing either one throws here, and showStationData catches it.
     */
    private void showDetail(MapViewStationDetailResp stationDetailResp) {
		if (stationDetailResp != null && stationDetailResp.data != null) {
			// Renames and filters the history keys first, so the adapter rows match the sensors
			// this hardware shows.
			normalizeDetailKeys(stationDetailResp);
			// PM2.5 is the default main value, and later branches may overwrite the label and
			// value. The int cast truncates, so 35.8 shows as "35".
			if (null != stationDetailResp.data.pm25) {
				mainLabelText.setText("PM2.5");
				NutUtils.setPM25ViewBG(mainStatusText, (int) stationDetailResp.data.pm25.value);
				mainValueText.setText((int) stationDetailResp.data.pm25.value + "");
			}
			tempText.setText(((int) stationDetailResp.data.temp.value) + "°C");
			humidityText.setText(((int) stationDetailResp.data.humidity.value) + "%");
			setTypeBackground(tempIcon, stationDetailResp.data.temp.color);
			setTypeBackground(humidityIcon, stationDetailResp.data.humidity.color);
			// The formaldehyde tile replaces the CO₂ tile and shows three decimals. Any value that
			// formats as "0.000", such as 0.0004, is shown as "0".
			if (stationDetailResp.hardwareType == DeviceType.AIRNUT_TWO.getValue() && stationDetailResp.data.hcho != null) {
				co2Layout.setVisibility(View.GONE);
				hchoLayout.setVisibility(View.VISIBLE);
				String hcho = threeDecimalFormat.format(stationDetailResp.data.hcho.value);
				if ("0.000".equals(hcho)) {
					hcho = "0";
				}
				hchoText.setText(hcho);
				setTypeBackground(hchoIcon, stationDetailResp.data.hcho.color);
			} else if (NutUtils.isCH2ODevice(stationDetailResp.hardwareType)) {
				co2Layout.setVisibility(View.GONE);
				hchoLayout.setVisibility(View.GONE);
				mainLabelText.setText("CH\u2082O");
				if (stationDetailResp.data.hcho != null) {
					String hcho = threeDecimalFormat.format(stationDetailResp.data.hcho.value);
					if ("0.000".equals(hcho)) {
						hcho = "0";
					}
					mainValueText.setText(hcho);
					NutUtils.setCH2OViewBG(mainStatusText, stationDetailResp.data.hcho.value);
				}

			} else if (NutUtils.isCO2Device(stationDetailResp.hardwareType)) {
				co2Layout.setVisibility(View.GONE);
				hchoLayout.setVisibility(View.GONE);
				mainLabelText.setText("CO\u2082");
				if (stationDetailResp.data.co2 != null) {
					mainValueText.setText((int) stationDetailResp.data.co2.value + "");
					NutUtils.setCO2ViewBG(mainStatusText, stationDetailResp.data.co2.value);
				}
			} else if(NutUtils.isPM25Device(stationDetailResp.hardwareType)){
				co2Layout.setVisibility(View.GONE);
				hchoLayout.setVisibility(View.GONE);
				mainLabelText.setText("PM2.5");
				if (stationDetailResp.data.pm25 != null) {
					mainValueText.setText((int)stationDetailResp.data.pm25.value+ "");
					NutUtils.setPM25ViewBG(mainStatusText, stationDetailResp.data.pm25.value);
				}
			}else {
				mainLabelText.setText("PM2.5");
				co2Layout.setVisibility(View.VISIBLE);
				if (stationDetailResp.data.co2 != null) {
					co2Text.setText((int) stationDetailResp.data.co2.value + "");
					setTypeBackground(co2Icon, stationDetailResp.data.co2.color);
				}
			}
			// This final pass hides any tile whose reading is absent, overriding the VISIBLE set
			// above when no CO₂ data arrived.
			if (stationDetailResp.data.co2 == null) {
				co2Layout.setVisibility(View.GONE);
			}
			if (stationDetailResp.data.hcho == null) {
				hchoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Edits the response's detail list in place. It renames the "HCHO" and "CO2" keys to the
	 * subscript forms the adapter matches on, then drops the CH₂O series for one or one-S hardware
	 * and the CO₂ series for two hardware. After each removal, i steps back so the element that
	 * shifted into slot i is still checked. For example, keys [CO2, HCHO, PM2.5] on one-S hardware
	 * end up as [CO₂, PM2.5].
	 */
	private void normalizeDetailKeys(MapViewStationDetailResp stationDetailResp) {
        if(stationDetailResp.detail==null||stationDetailResp.detail.size()<=0){
            return;
        }
        for (int i = 0; i < stationDetailResp.detail.size(); i++) {
			if("HCHO".equals(stationDetailResp.detail.get(i).key)){
				stationDetailResp.detail.get(i).key="CH\u2082O";
			}else if("CO2".equals(stationDetailResp.detail.get(i).key)){
				stationDetailResp.detail.get(i).key="CO\u2082";
			}
			if(NutUtils.isOneOrOneSDevice(stationDetailResp.hardwareType)){
				if("CH\u2082O".equals(stationDetailResp.detail.get(i).key)){
					stationDetailResp.detail.remove(i);
					i--;
				}
			}else if(NutUtils.isTwoDevice(stationDetailResp.hardwareType)){
				if("CO\u2082".equals(stationDetailResp.detail.get(i).key)){
					stationDetailResp.detail.remove(i);
					i--;
				}
			}
		}
    }

	/**
	 * Taps are ignored unless Util.canClick allows them and a response is set. type stays 0 for
	 * action taps; a positive value opens HistoryDataChartActivity with the station id and that
	 * number as "show-id".
	 */
	@Override
	public void onClick(View v) {
		if (Util.canClick()&&stationDetail!=null) {
			int type = 0;
			// The same button toggles between following and unfollowing, depending on the current
			// isFollowed.
			if (v.equals(followLayout)) {
				if (isFollowed) {
					// cancelfollow
					cancelFollow(stationDetail.stationId);
				} else {
					EventManager.getInstance().track(EVENT_TAG.AIRNUT_FOLLOW_APPLY);
					// follow
					followStation(stationDetail.stationId);

				}
			} else if (v.equals(shareLayout)) {
				shareStation();
			} else if (v.equals(closeButton)) {
				MapViewAirNutDetailFragment.this.dismiss();
			} else if (v.equals(tabOne)) {
				switchTab(true);
			} else if (v.equals(tabTwo)) {
				switchTab(false);
			} else if (v.equals(pm25Layout) || v.equals(tempText) || v.equals(tempIcon)) {// 温度
				type = 3;
			} else if (v.equals(humidityLayout) || v.equals(humidityText) || v.equals(humidityIcon)) {// 湿度
				type = 4;
			} else if (v.equals(co2Layout) || v.equals(co2Text) || v.equals(co2Icon)) {// co2
				type = 1;
			} else if (v.equals(mainValueLayout) || v.equals(mainValueText) || v.equals(mainStatusText)) {// main value
				if(NutUtils.isCO2Device(stationDetail.hardwareType)){
					type = 1;
				}else if(NutUtils.isCH2ODevice(stationDetail.hardwareType)){
					type = 6;
				}else{
					type = 2;
				}
			} else if (v.equals(hchoLayout) || v.equals(hchoText) || v.equals(hchoIcon)) {// hcho
				type = 6;
			}else if((v.equals(customLayout) ||v.equals(customLogoView) ) && !TextUtils.isEmpty(stationDetail.customUrl)){
				//跳转到自定义
				Intent intent = new Intent(hostActivity, CommonWebViewActivity.class);
				intent.putExtra("web_title", stationDetail.customName);
				intent.putExtra("web_url", stationDetail.customUrl);
				startActivity(intent);
			}
			if (type > 0) {
				Intent intent = new Intent(hostActivity, HistoryDataChartActivity.class);
				intent.putExtra("station-id", stationDetail.stationId);
				intent.putExtra("show-id", type);
				startActivity(intent);
			}
		}
	}

	/**
	 * Restyles the tabs (active white at size 16, inactive at 60% white at size 14), then
	 * recomputes content visibility. An unfollowed station with visibility 2 or 3 keeps all
	 * content hidden on both tabs, and any other value shows it.
	 */
	private void switchTab(boolean isOne) {
		if (isOne) {
			tabOneText.setTextColor(getResources().getColor(R.color.white));
			tabOneText.setTextSize(16);
			tabOneIcon.setVisibility(View.VISIBLE);
			tabTwoText.setTextColor(getResources().getColor(R.color.white_60));
			tabTwoText.setTextSize(14);
			tabTwoIcon.setVisibility(View.INVISIBLE);
			isRealtimeTab = true;
		} else {
			tabTwoText.setTextColor(getResources().getColor(R.color.white));
			tabTwoText.setTextSize(16);
			tabTwoIcon.setVisibility(View.VISIBLE);
			tabOneText.setTextColor(getResources().getColor(R.color.white_60));
			tabOneText.setTextSize(14);
			tabOneIcon.setVisibility(View.INVISIBLE);
			isRealtimeTab = false;
		}
		if (isFollowed) {
			setContentVisible(true);
		} else {
			if (stationDetail != null) {
				if (stationDetail.visibility == 3) {
					setContentVisible(false);
				} else if (stationDetail.visibility == 2) {
					setContentVisible(false);
				} else {
					setContentVisible(true);
				}
			}
		}
	}

	/**
	 * Must be called before the dialog's view is created, because onCreateView reads these fields;
	 * nothing here refreshes views that already exist.
	 */
	public void setStation(String stationName, String stationAddress, MapViewStationDetailResp stationDetail) {
		this.stationName = stationName;
		this.stationAddress = stationAddress;
		this.stationDetail = stationDetail;
		isRealtimeTab = true;
	}

	/**
	 * When followed, it shows the follow bar in the followed style and shows the content. When
	 * unfollowed, it hides the content and shows followedLayout, then branches on visibility. A
	 * value of 3 gives a grey, non-clickable apply button with the private hint. A value of 2
	 * gives an active apply button that opens showApplyDialog. Any other nonzero value shows the
	 * content and the plain follow button. A value of 0 leaves the content hidden and changes
	 * nothing else.
	 */
	final void refreshFollowState() {
		MojiLog.debug("MapViewAirNutDetailFragment", " stationDetailResp.mIsFollow = " + isFollowed);
		if (isFollowed) {
			applyButton.setVisibility(View.GONE);
			followBarLayout.setVisibility(View.VISIBLE);
			setContentVisible(true);
			followedLayout.setVisibility(View.GONE);
			followIcon.setImageResource(R.drawable.detail_followed_icon);
			followText.setText(R.string.followed);
		} else {
			// 关注 状态为false
			setContentVisible(false);
			followedLayout.setVisibility(View.VISIBLE);
			if (stationDetail.visibility != 0) {
				if (stationDetail.visibility == 3) {
					applyButton.setVisibility(View.VISIBLE);
					applyButton.setTextColor(getResources().getColor(R.color.gray_text));
					applyHintText.setText(R.string.detail_private_hint);
					applyButton.setClickable(false);
					followBarLayout.setVisibility(View.GONE);
				} else if (stationDetail.visibility == 2) {
					applyButton.setVisibility(View.VISIBLE);
					applyHintText.setText(R.string.detail_apply_hint);
					applyButton.setClickable(true);
					applyButton.setTextColor(getResources().getColor(R.color.blue_text));
					followBarLayout.setVisibility(View.GONE);
					// The listener is set again on each refresh, replacing the previous one.
					applyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showApplyDialog();
						}
					});
				} else {
					// 所有人都可见
					MojiLog.debug("MapViewAirNutDetailFragment", " stationDetailResp.所有人可见 = " + stationDetail.followStatus);
					setContentVisible(true);
					followedLayout.setVisibility(View.GONE);
					applyButton.setVisibility(View.GONE);
					followBarLayout.setVisibility(View.VISIBLE);
					followIcon.setImageResource(R.drawable.detail_follow);
					followText.setText(R.string.follow);
				}
			}
		}
	}

	/**
	 * In the realtime tab, it shows the reading panel, or the no-realtime text when the response
	 * has no data, and keeps the list INVISIBLE. In the history tab, it makes the panel INVISIBLE
	 * and shows the list if the adapter has rows, or the no-history text if not. Hiding sets all
	 * three views to GONE.
	 */
	private void setContentVisible(boolean visible) {
		if (visible) {
			if (isRealtimeTab) {
				if(stationDetail.data!=null){
					emptyText.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}else{
					contentLayout.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.detail_no_realtime);
				}
				listView.setVisibility(View.INVISIBLE);
			} else {// 历史图表数据
				contentLayout.setVisibility(View.INVISIBLE);
				if (adapter.getCount() > 0) {
					listView.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.detail_no_history);
				}
			}
		} else {
			listView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading dialog while the request runs. Success requires both response.ok() and
	 * NutCtrl removing the station; only then is isFollowed cleared, the view refreshed and the
	 * host told. A network error only dismisses the loading dialog and records the fail event,
	 * with no toast.
	 */
	private void cancelFollow(final long stationId) {
		hostActivity.showLoadingDialog();
		new FollowStationCancelRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp response) {
                hostActivity.dismissLoadingDialog();
				if (response.ok()) {
					if (NutCtrl.getInstance().removeFollowStation(stationId)) {
						isFollowed = false;
						refreshFollowState();
						hostActivity.onCancelFollowSuccess(stationId);
						EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_CANCEL_SUCCESS);
					} else {
						ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.url_error));
						EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_CANCEL_FAIL);
					}
				} else {
					ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.url_error));
					EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_CANCEL_FAIL);
				}

			}

			@Override
			public void onRequestErr(Throwable failCase) {
                hostActivity.dismissLoadingDialog();
				EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_CANCEL_FAIL);
			}
		}).doRequest();
	}

	/**
	 * 添加关注
	 *
	 * @param stationId
	 */
	private void followStation(final long stationId) {
		hostActivity.showLoadingDialog();
		// Sends the station id as a string. On success it sets the followed layout directly,
		// matching the followed branch of refreshFollowState, and notifies the host through
		// onFollowSuccess.
		new FollowStationRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId + "", new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp response) {
				hostActivity.dismissLoadingDialog();
				if (response.ok()) {
					// NutCtrl.addFollowStation takes no id here; a false result is treated like a
					// failed response, with an error toast and a fail event.
					if (NutCtrl.getInstance().addFollowStation()) {
						ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.add_success));
						isFollowed = true;
						applyButton.setVisibility(View.GONE);
						followBarLayout.setVisibility(View.VISIBLE);
						setContentVisible(true);
						followedLayout.setVisibility(View.GONE);
						followIcon.setImageResource(R.drawable.detail_followed_icon);
						followText.setText(R.string.followed);
						hostActivity.onFollowSuccess(stationId);
						EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_SUCCESS);
					} else {

						ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.url_error));
						EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_FAIL);
					}
				} else {
					ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.url_error));
					EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_FAIL);
				}
			}

			@Override
			public void onRequestErr(Throwable failCase) {
				hostActivity.dismissLoadingDialog();
				EventManager.getInstance().track(EVENT_TAG.STATION_FOLLOW_FAIL);
			}

		}).doRequest();
	}

	/**
	 * Builds an input dialog whose text field filters emoji. OK sends the trimmed text, even an
	 * empty one, to applyVisitHouse; Cancel and an outside touch just close the dialog.
	 */
	final void showApplyDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(R.layout.map_apply_reason_input, null);
		final FilterEmojiEditText editText = (FilterEmojiEditText) textEntryView.findViewById(R.id.username_edit);
		editText.addEmojiFilter();
		CustomDialog alertDialog = new CustomDialog.Builder(getActivity()).setTitle("申请原因").setContentView(textEntryView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				applyVisitHouse(editText.getText().toString().trim());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	
	/**
	 * Runs with no loading dialog. Success shows ApplyVisitToast, a non-ok response shows the
	 * error toast, and a network error only records the failure event.
	 */
	void applyVisitHouse(String message) {
		new ApplyVisitHouseStationRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationDetail.stationId + "", message, new RequestCallback<MojiBaseResp>() {

			@Override
			public void onRequestSucceed(MojiBaseResp response) {
				if (response.ok()) {
					EventManager.getInstance().track(EVENT_TAG.AIRNUT_FOLLOW_APPLY_SUCCESS);
					ApplyVisitToast applyVisitToast = new ApplyVisitToast(getActivity());
					applyVisitToast.show();
				} else {
					ToastUtil.showToast(hostActivity, hostActivity.getString(R.string.url_error));
					EventManager.getInstance().track(EVENT_TAG.AIRNUT_FOLLOW_APPLY_FAILED);

				}
			}

			@Override
			public void onRequestErr(Throwable failCase) {
				EventManager.getInstance().track(EVENT_TAG.AIRNUT_FOLLOW_APPLY_FAILED);
			}
			
		}).doRequest();
	}

	/**
	 * Caches one row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView valueText;
		TextView keyText;
		TextView titleText;
		LineChart chart;
		ImageView divider;
	}

	/**
	 * One row per entry in stationDetail.detail, with each row holding a key, a latest value and a
	 * line chart of that series.
	 */
	class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (stationDetail != null && stationDetail.detail != null) ? stationDetail.detail.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; getView reads the row's data straight from
			// stationDetail.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list offers one. The last element of each series is taken as
		 * the latest value, so values [12.0, 15.7] under PM2.5 show "15". CO₂, PM2.5 and humidity
		 * are truncated to int, and CH₂O gets three decimals; other keys don't set the value text
		 * here. The divider is hidden on the last row, and the title is shown only on the first.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.map_detail_chart_item, null);
				holder.valueText = (TextView) convertView.findViewById(R.id.value_text);
				holder.keyText = (TextView) convertView.findViewById(R.id.key_text);
				holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
				holder.chart = (LineChart) convertView.findViewById(R.id.linechart);
				holder.divider = (ImageView) convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!stationDetail.detail.isEmpty()) {
				MapViewStationDetail mapViewStationDetail = stationDetail.detail.get(position);
				holder.keyText.setText(mapViewStationDetail.key);
				if ("CO\u2082".equals(mapViewStationDetail.key) || "PM2.5".equals(mapViewStationDetail.key)||"湿度".equals(mapViewStationDetail.key)||"湿度".equals(mapViewStationDetail.key)) {
					holder.valueText.setText((int) mapViewStationDetail.list.get(mapViewStationDetail.list.size() - 1).value + "");
				} else if ("CH\u2082O".equals(mapViewStationDetail.key)) {
					holder.valueText.setText(threeDecimalFormat.format(mapViewStationDetail.list.get(mapViewStationDetail.list.size() - 1).value) + "");
				}
				bindChart(holder, mapViewStationDetail);
			}
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				holder.titleText.setVisibility(View.VISIBLE);
			} else {
				holder.titleText.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Configures each chart for reading rather than zooming: dragging and tap highlighting
		 * stay on, while scaling and double-tap zoom are off. Grid, axes, description and legend
		 * are hidden, so only the line is drawn. Each bind creates a new marker view.
		 */
		private void bindChart(ViewHolder holder, MapViewStationDetail mapViewStationDetail) {
			holder.chart.setDrawGridBackground(false);
			holder.chart.setDescription("");
			holder.chart.setTouchEnabled(true);
			holder.chart.setDoubleTapToZoomEnabled(false);
			holder.chart.setDragEnabled(true);
			holder.chart.setScaleEnabled(false);
			holder.chart.setHighlightPerDragEnabled(false);
			MyMarkerView mv = new MyMarkerView(airInfoActivity, R.layout.marker_view);
			holder.chart.setMarkerView(mv);
			holder.chart.setDrawBorders(false);
			holder.chart.setHighlightPerTapEnabled(true);

			holder.chart.getXAxis().setEnabled(false);
			YAxis leftAxis = holder.chart.getAxisLeft();
			leftAxis.setDrawGridLines(false);
			leftAxis.setDrawLabels(false);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
			leftAxis.setEnabled(false);
			leftAxis.setStartAtZero(false);
			YAxis rightAxis = holder.chart.getAxisRight();
			rightAxis.setEnabled(false);
			setupChart(mapViewStationDetail.key, mapViewStationDetail.list, holder.chart, holder.valueText);
			holder.chart.getLegend().setEnabled(false);
		}

	}

	/**
	 * Builds one entry per reading, with the list index as its x position. A single reading is
	 * added twice so a line can be drawn; one reading of 20 gives points (0,20) and (1,20). Each
	 * entry carries the key, the detect time and the row's value TextView, so the selection
	 * listener can write into that row.
	 */
	private void setupChart(String key, List<MapViewStationDetailItem> list, LineChart chart, TextView valueText) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		if (list.size() == 1) {
			for (int i = 0; i < 2; i++) {
				MapViewStationDetailItem mapViewStationDetailItem = list.get(0);
				xVals.add(String.valueOf(mapViewStationDetailItem.detectTime));
				yVals.add(new CustomerEntry(key, mapViewStationDetailItem.value, i, mapViewStationDetailItem.detectTime, valueText));
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				MapViewStationDetailItem mapViewStationDetailItem = list.get(i);
				xVals.add(String.valueOf(mapViewStationDetailItem.detectTime));
				yVals.add(new CustomerEntry(key, mapViewStationDetailItem.value == 0 ? 0 : mapViewStationDetailItem.value, i, mapViewStationDetailItem.detectTime, valueText));
			}
		}
		LineDataSet set1 = new LineDataSet(yVals, null);
		set1.setColor(ResUtil.getColor(R.color.chart_line));
		set1.setCircleColor(ResUtil.getColor(R.color.chart_line));
		set1.setLineWidth(1.1f);
		set1.setCircleRadius(3f);
		set1.setDrawCircleHole(true);
		set1.setValueTextSize(9f);

		Drawable drawable =ResUtil.getDrawable(R.drawable.chart_fill);
		set1.setFillDrawable(drawable);
		set1.setDrawFilled(true);
		set1.setDrawValues(false);
		set1.setDrawCubic(true);
		set1.setDrawCircles(true);
		set1.setCubicIntensity(0.2f);
		set1.setDrawSelectedCircle(true, list.size() - 1);

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1);
		LineData data = new LineData(xVals, dataSets);
		chart.setData(data);
		int position = list.size() - 1;
		// Highlights the newest point at the start so the marker shows on it; with one reading
		// this is index 0.
		chart.highlightValue(new Highlight(position, 0));
		chart.setDrawMarkerViews(true);
		chart.notifyDataSetChanged();
		chart.invalidate();

		// Selecting a point replaces the row's value text with that point's detect time, and the
		// text stays that way until the row is bound again.
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry entry, int i, Highlight highlight) {
				String detectTime = ((CustomerEntry) entry).getDetectTime();
				((CustomerEntry) entry).getValueTextView().setVisibility(View.VISIBLE);
				((CustomerEntry) entry).getValueTextView().setText(detectTime);
			}

			@Override
			public void onNothingSelected() {

			}
		});
	}

	//分享
	private void shareStation() {
		captureScreen();
		String content = "来自#"+stationName+"#的空气果7天数据"+ResUtil.getString(R.string.share_content_url);
    	ShareData shareData = new ShareData();
    	shareData.mContent = content;
    	shareData.mTitle = ResUtil.getString(R.string.share_title);
    	shareData.mUrl = "";
    	shareData.mImagePath = SDCardUtil.getSdCardPath()+"/moji/picture_to_share_attention.jpg";
    	shareData.mImageShrinkPath = SDCardUtil.getSdCardPath()+"/moji/picture_to_share_attention_shrink.jpg";
    	Intent intent = new Intent(getActivity(), ShareDialogActivity.class);
    	intent.putExtra("share_data", new Gson().toJson(shareData));
		startActivity(intent);
	}

	/**
	 * Destroys the old drawing cache before building a new one, so the bitmap reflects the dialog
	 * as it looks now.
	 */
	private void captureScreen(){
		Window window = getDialog().getWindow();
		decorView = window.getDecorView();
		decorView.destroyDrawingCache();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache(true);
		screenshot = decorView.getDrawingCache(true);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 根据类型设置图标背景
	private void setTypeBackground(ImageView iconView,int codeValue){
		if (null != iconView) {
			switch (codeValue) {
			case 1:
				iconView.setBackgroundResource(R.drawable.metric_icon_bg_warn);
				break;
			case 2:
				iconView.setBackgroundResource(R.drawable.metric_icon_bg_bad);
				break;
			default:
				iconView.setBackgroundResource(R.drawable.metric_icon_bg);
				break;
			}
		}

	}

}
