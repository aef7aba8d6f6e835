/*
 * Shows air-quality monitoring stations as AMap markers, with a time slider over hourly frames and
 * a choice of AQI or one pollutant. A presenter loads the station data for a city. Its callback
 * stores the data, puts the last hours of the first day in front of the second day, and draws a
 * frame. Each frame's station list becomes markers whose icons show the selected value. The type
 * picks the day list (dayIndex) and the frame (index). Markers are reused per coordinate through
 * markerMap, and icons are shared per value through a static cache. The host must call onCreate,
 * which obtains aMap, before data arrives, and must forward start, stop, save and destroy to the
 * map view.
 */
package com.dradenix.airnut.control.aqi;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.aqi.AqiMapActivity;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.data.AqiMapData;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.AqiRankArrowView;
import com.dradenix.airnut.view.MJMapView;
import com.dradenix.airnut.view.SeekLayout;
import com.dradenix.viewcontrol.MJViewControl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AqiMapViewControl extends MJViewControl<AqiInfo> implements View.OnClickListener {
	private static final String TAG = AqiMapViewControl.class.getSimpleName();
	/**
	 * Formats frame and publish times as hours and minutes in the default locale; it is created in
	 * onViewCreated, so nothing may format before the view exists.
	 */
	private SimpleDateFormat timeFormat;

	/*复用组件*/
	private AqiStationViewControl stationControl;     // 观测点信息
	/**
	 * Loads the map data. It reports back through MapDataCallback, which stores mapData and draws
	 * the first or the next frame.
	 */
	AqiMapPresenter presenter;                        // 数据拉取
	/*UI控件*/
	private LinearLayout captureView;                    // 截屏时用到的整个view
	private TextView titleView, stationHint, updateTimeView;       // 标题栏
	private ImageView locateButton, playButton;             // 定位，播放按钮
	private MJMapView mapView;                           // 地图view
	private FrameLayout mapContainer;                      // 地图的container，用于动态全屏地图
	private LinearLayout fullscreenButton;               // 切换全屏按钮
	private LinearLayout stationContainer;               // 观测点
	private RadioGroup typeGroup, dayGroup;      // 类型选择器
	private RadioButton aqiRadio, pm25Radio, pm10Radio, so2Radio, no2Radio, o3Radio, coRadio, dayRadio2, dayRadio3, dayRadio4;
	AqiRankArrowView rankArrowView;						 // 污染等级图例
	private TextView typeLabelView, typeHintView, typeNoteView;    // 二级指标图例
	private TextView dateView;                      // 日期label
	SeekBar progressSeekBar;                // 播放进度条
	/*一级指标/预报时间选择器*/
	AqiValueProvider.TYPE type = AqiValueProvider.TYPE.AQI;        // 当前一级指标选择
	/**
	 * Frame position inside the selected day's infos list. It is kept in step with progressSeekBar
	 * and seekLayout whenever a frame is drawn.
	 */
	int index; // 当前预报时间选择 对应的mapData里dayData的index
	private String[] weekdayNames;         // 周一到周日

	/*地图相关*/
	MarkerOptions locationMarkerOptions;                      // 地图中定位点的marker
	/**
	 * User position. It is only used for the locate button and for distance labels when the data
	 * is a location session.
	 */
	LatLng userLatLng;
	private final AMapLocationResultListener locationListener;      // 定位监听
	/**
	 * Coordinate of the marker whose info window should stay open. bindMarker compares it on every
	 * refresh so the window reopens on the redrawn marker.
	 */
	LatLng selectedLatLng;              // 选中的站点信息
	Marker selectedMarker;
	LatLng center;
	/**
	 * Camera zoom used when centring on a city or on the user; both paths reset it to 11 before
	 * moving.
	 */
	float zoomLevel = 11f;

	/**
	 * Marker icons keyed by the displayed value. The cache is static, so every instance shares it,
	 * and onDestroy in any instance empties it for all.
	 */
	private static SparseArray<BitmapDescriptor> iconCache = new SparseArray<BitmapDescriptor>(500);
	AMap aMap;
	/**
	 * Live markers keyed by position, in insertion order, so the first entry is the oldest one
	 * when evicting past 500.
	 */
	private LinkedHashMap<LatLng, Marker> markerMap = new LinkedHashMap<LatLng, Marker>();
	// 指标相关
	int dayIndex = 1;                 // 当前日期选择 对应的mapData里dayData的index
	AqiMapData mapData;

	private boolean playing = false;             // 是否正在播放

	/**
	 * Pattern with at most one fraction digit: 1530 m gives 1.53 and is shown as "1.5km".
	 */
	private DecimalFormat distanceFormat = new DecimalFormat(".#");

	SeekLayout seekLayout;

	/**
	 * In compact mode the title, the fullscreen button and the station hint are hidden, the map
	 * stretches, and an inline detail card is used.
	 */
	private final boolean compactMode;

	public AqiMapViewControl(Context context) {
		this(context, false);
	}

	/**
	 * The listeners and the handler get a reference to this control, so they can call back into
	 * its package-visible fields and methods.
	 */
	public AqiMapViewControl(Context context, boolean compactMode) {
		super(context);
		this.compactMode = compactMode;
		locationListener = new MapLocationListener(this);
		playHandler = new MapRefreshHandler(this);
		presenter = new AqiMapPresenter(context, new MapDataCallback());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_layout_map;
	}

	@Override
	protected void onViewCreated(View view) {
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		stationControl = new AqiStationViewControl(getContext());

		mapView = (MJMapView) view.findViewById(R.id.aqi_map_map);
		playButton = (ImageView) view.findViewById(R.id.aqi_map_btn_play);
		progressSeekBar = (SeekBar) view.findViewById(R.id.aqi_map_sb_progress);
		typeLabelView = (TextView) view.findViewById(R.id.aqi_map_index_title);
		typeHintView = (TextView) view.findViewById(R.id.aqi_map_index_index);
		typeNoteView = (TextView) view.findViewById(R.id.aqi_map_index_note);
		mapContainer = (FrameLayout) view.findViewById(R.id.aqi_map_layout_map);
		stationContainer = (LinearLayout) view.findViewById(R.id.aqi_map_station_container);
		stationContainer.addView(this.stationControl.createView(stationContainer, false));
		captureView = (LinearLayout) view.findViewById(R.id.aqi_map_weibo_capture);
		updateTimeView = (TextView) view.findViewById(R.id.aqi_map_index_update_time);
		titleView = (TextView) view.findViewById(R.id.aqi_map_title);
		stationHint = (TextView) view.findViewById(R.id.aqi_map_station_hint);
		locateButton = (ImageView) view.findViewById(R.id.aqi_map_btn_locate);
		fullscreenButton = (LinearLayout) view.findViewById(R.id.aqi_map_btn_fullscreen);
		typeGroup = (RadioGroup) view.findViewById(R.id.aqi_map_radiogroup_index);
		rankArrowView = (AqiRankArrowView) view.findViewById(R.id.aqi_map_iv_rank);
		// Sets up the legend with seven items, the second one marked.
		rankArrowView.setItemCount(7);
		rankArrowView.setPosition(1);
		// 一级指标
		aqiRadio = (RadioButton) view.findViewById(R.id.aqi_map_rb_aqi);
		pm25Radio = (RadioButton) view.findViewById(R.id.aqi_map_rb_pm25);
		pm10Radio = (RadioButton) view.findViewById(R.id.aqi_map_rb_pm10);
		so2Radio = (RadioButton) view.findViewById(R.id.aqi_map_rb_so2);
		no2Radio = (RadioButton) view.findViewById(R.id.aqi_map_rb_no2);
		o3Radio = (RadioButton) view.findViewById(R.id.aqi_map_rb_o3);
		coRadio = (RadioButton) view.findViewById(R.id.aqi_map_rb_co);
		// 预报时间
		dayGroup = (RadioGroup) view.findViewById(R.id.aqi_map_radiogroup_day);
		dayRadio2 = (RadioButton) view.findViewById(R.id.aqi_map_rb_day_2);
		dayRadio3 = (RadioButton) view.findViewById(R.id.aqi_map_rb_day_3);
		dayRadio4 = (RadioButton) view.findViewById(R.id.aqi_map_rb_day_4);
		// Day labels are computed once here from the current clock, so they do not roll over if
		// the view outlives midnight.
		initDayRadios();

		detailContainer = (LinearLayout) view.findViewById(R.id.aqi_map_detail_container);
		dateView = (TextView) view.findViewById(R.id.aqi_map_date);

		seekLayout = (SeekLayout) view.findViewById(R.id.aqi_map_seek_layout);

		// Height 0 with weight 1 lets the map take whatever vertical space the LinearLayout has
		// left.
		if (compactMode) {
			getView().setPadding(0, 0, 0, 0);
			fullscreenButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			stationHint.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
			// The detail card exists only in compact mode; elsewhere detailControl stays null, and
			// bindMarker and onDataChanged check for that.
			detailControl = new AqiMarkerDetailViewControl(getContext());
			detailView = detailControl.createView(detailContainer, false);
			detailView.setVisibility(View.GONE);
			detailContainer.addView(detailView);

			// Zero start delays make the card's show and hide animations start at once, instead of
			// waiting for sibling change animations.
			LayoutTransition transition = new LayoutTransition();
			transition.setStartDelay(LayoutTransition.APPEARING, 0);
			transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
			transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
			transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			detailContainer.setLayoutTransition(transition);
		}

		aqiRadio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.AQI));
		pm25Radio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM25));
		pm10Radio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM10));
		so2Radio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.SO2));
		no2Radio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.NO2));
		o3Radio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.O3));
		coRadio.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.CO));

		locateButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		stationHint.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(new AqiTypeCheckListener(this));
		progressSeekBar.setOnSeekBarChangeListener(new MapSeekBarListener(this));
	}

	private void initDayRadios() {
		weekdayNames = getContext().getResources().getStringArray(R.array.weekday_names);
		setDayLabel(dayRadio2, 2);
		setDayLabel(dayRadio3, 3);
		setDayLabel(dayRadio4, 4);
	}

	/**
	 * Labels a radio with the weekday diff days from now. DAY_OF_WEEK runs from Sunday=1 to
	 * Saturday=7, so subtracting 2 gives Monday=0. Sunday becomes -1, and adding 7 turns it into
	 * 6, matching a Monday-first weekday_names array.
	 */
	private void setDayLabel(RadioButton option, int diff) {
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		// The factor diff*24*3600 fits in an int (4 days is 345600); multiplying by 1000L then
		// moves the product into long before it could overflow.
		calendar.setTimeInMillis(now + diff * 24 * 3600 * 1000L);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		dayOfWeek -= 2;
		if (dayOfWeek < 0) {
			dayOfWeek += 7;
		}
		option.setText(weekdayNames[dayOfWeek]);
	}

	// 创建地图并绑定地图监听
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The map view must receive onCreate before getMap is used; initMap then caches aMap for
		// every later call.
		mapView.onCreate(savedInstanceState);
		initMap();
		bindMapListeners();
	}

	private void bindMapListeners() {
		aMap.setOnCameraChangeListener(new MapCameraChangeListener(this));
		aMap.setOnMarkerClickListener(new MapMarkerClickListener(this));
		aMap.setOnMapClickListener(new MapClickListener(this));
		aMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
	}

	void animateToLocation(LatLng latlng, float zoom) {
		animateToLocationWithFlag(latlng, zoom, false);
	}

	/**
	 * Animates the camera over 300 ms and hands completion or cancellation to
	 * MapCancelableCallback.
	 */
	private void animateToLocationWithFlag(LatLng latlng, float zoom, boolean showInfoWindow){
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, zoom);
		aMap.animateCamera(cameraUpdate, 300, new MapCancelableCallback(this));
	}

	// 一级指标选择变化
	void setIndexType(AqiValueProvider.TYPE t) {
		MojiLog.debug(TAG, "setType " + t);
		if (t == AqiValueProvider.TYPE.AQI) {
			typeLabelView.setText(R.string.aqi_map_index_label_aqi);
			typeHintView.setText(R.string.aqi_unit);
			typeNoteView.setText(R.string.aqi_map_forecast_note);
			dayIndex = 1;
		} else {
			typeLabelView.setText(R.string.aqi_map_index_label_contaminant);
			typeHintView.setText("");
			typeNoteView.setText(R.string.aqi_unit);
			dayIndex = 0;
		}
		if (type != t) {
			EventManager.getInstance().track(EVENT_TAG.AQI_MAP_SUB_INDEX_CLICK, t.name());
			type = t;
			stopPlay();
			resetIndex();
			showCurrentFrame();
		}
		type = t;
	}

	@Override
	protected void onDataChanged(AqiInfo data) {
		// A location session first finds the user. Another city is centred at zoom 11 right away
		// and its data is requested directly.
		if (data.isLocation()) {
			startLocation();
		} else {
			locateButton.setVisibility(View.GONE);
			if (detailControl != null) {
				detailControl.clearDrawables();
			}
			// 异地地图定位到选择的城市
			zoomLevel = 11;
			LatLng targetPos = new LatLng(data.latitude, data.longitude);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetPos, zoomLevel));
			// 请求网络
			presenter.requestAqiMap(data.city_id, data.latitude, data.longitude, zoomLevel);
		}
		stationControl.setData(data);
	}

	@Override
	public void setData(AqiInfo data) {
		super.setData(data);
	}

	/**
	 * Uses a new location manager on each call; the result arrives on locationListener.
	 */
	private void startLocation() {
		AMapLocationManager manager = new AMapLocationManager();
		manager.requestLocation(locationListener);
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			if (aMap != null && aMap.getUiSettings() != null) {
				aMap.getUiSettings().setZoomControlsEnabled(false);
			}
		}
	}

	/**
	 * The map view follows the host's start and stop through resume and pause.
	 */
	@Override
	public void onStop() {
		mapView.onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);

	}

	@Override
	public void onStart() {
		mapView.onResume();
	}

	/**
	 * Also empties the shared static icon cache and this instance's marker table.
	 */
	@Override
	public void onDestroy() {
		mapView.onDestroy();
		iconCache.clear();
		markerMap.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aqi_map_btn_locate: {
				EventManager.getInstance().track(EVENT_TAG.AQI_MAP_LOCATION_CLICK);
				if (userLatLng != null) {
					// Does nothing until a location has been received into userLatLng.
					zoomLevel = 11;
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, zoomLevel));
				}
				break;
			}
			case R.id.aqi_map_btn_fullscreen: {
				EventManager.getInstance().track(EVENT_TAG.AQI_MAP_FULLSCREEN_CLICK);
				if (getContext() != null) {
					Intent intent = new Intent(getContext(), AqiMapActivity.class);
					// Passes the current AqiInfo so the fullscreen screen can show the same city.
					intent.putExtra("pushInfo", this.getData());
					getContext().startActivity(intent);
				}
				break;
			}
			case R.id.aqi_map_btn_play: {
				if (playing) {
					stopPlay();
					EventManager.getInstance().track(EVENT_TAG.AQI_MAP_PLAY_CLICK, "0");
				} else {
					startPlay();
					EventManager.getInstance().track(EVENT_TAG.AQI_MAP_PLAY_CLICK, "1");
				}
				break;
			}
			case R.id.aqi_map_station_hint: {
				// Logged-in users go to the add-device screen, and others to the entry screen.
				if (AccountKeeper.getInstance().isLoggedIn()) {
					getContext().startActivity(new Intent(getContext(), AirnutAddActivity.class));
				} else {
					getContext().startActivity(new Intent(getContext(), FasterEntryActivity.class));
				}
				break;
			}
		}
	}

	/**
	 * Removes any pending tick with the same message code before posting a new one a second later,
	 * so only one playback tick is ever queued.
	 */
	private void startPlay() {
		playing = true;
		playHandler.removeMessages(500);
		playHandler.sendEmptyMessageDelayed(500, 1000);
		playButton.setImageResource(R.drawable.ic_aqi_map_play_stop);
	}

	public void stopPlay() {
		playing = false;
		playHandler.removeMessages(500);
		playButton.setImageResource(R.drawable.ic_aqi_map_play_start);
	}

	private Handler playHandler;

	private void setType(AqiValueProvider.TYPE t) {
		setIndexType(t);
	}

	private class MapDataCallback implements AqiMapPresenter.AqiMapCallback {
		private boolean firstLoad = true;

		@Override
		public void onAqiMapLoaded(AqiMapData data) {
			mapData = data;
			// Needs at least two days. With fewer, only the frame is redrawn from whatever mapData
			// holds, and showCurrentFrame and showNextFrame fall back to clearing the markers.
			if (mapData != null && mapData.datas != null && mapData.datas.size() > 1) {
				dateView.setText(timeFormat.format(mapData.datas.get(0).date) + getResources().getString(R.string.aqi_map_time_suffix));
				if (compactMode) {
					if (getContext() != null && getContext() instanceof AqiMapActivity) {
						((AqiMapActivity) getContext()).setTitleText(timeFormat.format(mapData.datas.get(0).date) + getResources().getString(R.string.aqi_map_time_suffix));
					}
				}

				// 把前一天最后12条数据接到第二天数据之前
				AqiMapData.DatasBean day0 = mapData.datas.get(0);
				AqiMapData.DatasBean day1 = mapData.datas.get(1);
				if (day1 != null && day1.infos != null && day0 != null && day0.infos != null) {
					if (day0.infos.size() > 12) {
						day1.infos.addAll(0, day0.infos.subList(day0.infos.size() - 12, day0.infos.size()));
					} else {
						day1.infos.addAll(0, day0.infos);
					}
				}
			}
			// The first load picks a starting frame. Later loads keep the current index and draw
			// it through showNextFrame.
			if (firstLoad) {
				showCurrentFrame();
			} else {
				showNextFrame();
			}
			firstLoad = false;
		}
	}

	// 布局
	private LinearLayout detailContainer;
	AqiMarkerDetailViewControl detailControl;
	View detailView;

	/**
	 * Draws the frame at index in the selected day and syncs both sliders to it. If index has run
	 * past the last frame, it is set back to 0 and this call only clears the map. If the day is
	 * missing, the map is cleared too.
	 */
	final void showNextFrame() {
		if (mapData != null && mapData.datas != null && this.dayIndex < mapData.datas.size()) {
			if (index < mapData.datas.get(this.dayIndex).infos.size()) {
				progressSeekBar.setMax(mapData.datas.get(this.dayIndex).infos.size() - 1);
				progressSeekBar.setProgress(index);
				seekLayout.setCount(mapData.datas.get(this.dayIndex).infos.size() - 1);
				seekLayout.setIndex(index);
				refreshMarkers(mapData.datas.get(this.dayIndex).infos.get(index));
			} else {
				index = 0;
				resetMarkers();
			}
		} else {
			resetMarkers();
		}
	}

	/**
	 * Picks a starting frame: the middle for AQI and the latest for pollutants. For example, 36
	 * frames give max 35, so AQI starts at 17 and pollutants at 35.
	 */
	private void showCurrentFrame() {
		if (mapData != null && mapData.datas != null && this.dayIndex < mapData.datas.size()
				&& !mapData.datas.get(this.dayIndex).infos.isEmpty()) {
			int max = mapData.datas.get(this.dayIndex).infos.size() - 1;
			progressSeekBar.setMax(max);
			seekLayout.setCount(max);
			if (type == AqiValueProvider.TYPE.AQI) {
				index = max / 2;
			} else {
				index = max;
			}
			progressSeekBar.setProgress(index);
			seekLayout.setIndex(index);
			refreshMarkers(mapData.datas.get(this.dayIndex).infos.get(index));
		} else {
			resetMarkers();
		}
	}

	/**
	 * aMap.clear removes every overlay, including the user's location marker, so that marker is
	 * added back. markerMap is emptied because its Marker objects are no longer on the map.
	 */
	final void resetMarkers() {
		aMap.clear();
		if (locationMarkerOptions != null) {
			aMap.addMarker(locationMarkerOptions);
		}
		markerMap.clear();
	}

	/**
	 * Builds one marker per station in the frame. Markers already at the same coordinate are
	 * updated in place, and new ones are added. Distances are written into each bean when the
	 * user's position is known.
	 */
	void refreshMarkers(AqiMapData.DatasBean.InfosBean info) {
		MojiLog.debug(TAG, "refreshMarker current type is " + type + ", index " + index);
		List<AqiMapData.DatasBean.InfosBean.ListBean> list = info.list;
		updateTimeView.setVisibility(View.VISIBLE);
		updateTimeView.setText(timeFormat.format(new Date(info.public_time)));
		for (AqiMapData.DatasBean.InfosBean.ListBean listBean : list) {
			// 获取当前一级指标对应的数据
			int value = getAqiValue(listBean);

			BitmapDescriptor descriptor = null;
			if (iconCache != null) {
				descriptor = iconCache.get(value);
			}
			// 缓存里没有
			if (descriptor == null) {
				View markerView = LayoutInflater.from(getContext()).inflate(R.layout.aqi_view_marker, null, false);
				TextView view = (TextView) markerView.findViewById(R.id.aqi_map_marker_label);
				String text = String.valueOf(value);
				// A value of 0 is shown as "-". The icon is still cached under key 0, so all
				// zero-value stations share it.
				if (value == 0) {
					text = "-";
				}
				view.setText(text);
				int drawableRes = AqiValueProvider.getAqiIconRes(value);
				view.setBackgroundResource(drawableRes);
			    descriptor = BitmapDescriptorFactory.fromView(markerView);
				if (iconCache != null) {
					// A SparseArray is kept sorted by key, so removeAt(0) drops the entry with the
					// smallest value once the cache exceeds 500.
					if (iconCache.size() > 500) {
						iconCache.removeAt(0);
					}
					iconCache.put(value, descriptor);
				}
			}
			LatLng markerLoc = new LatLng(listBean.latitude, listBean.longitude);
			// For example, 800 m gives "800m", and 1530 m gives "1.5km" through distanceFormat.
			if (getData().isLocation() && userLatLng != null) {
				float d = AMapUtils.calculateLineDistance(markerLoc, userLatLng);
				int dd = (int) d;
				if (dd >= 1000) {
					listBean.dis = distanceFormat.format(dd / 1000f) + "km";
				} else {
					listBean.dis = dd + "m";
				}
			}
			// LatLng compares by coordinates, so a station at the same spot in the next frame
			// reuses its existing marker.
			Marker marker = markerMap.get(markerLoc);
			if (marker != null) {
				// 刷新marker
				marker.setIcon(descriptor);
				marker.setTitle(listBean.name);
				// marker可能被之前删除过
				marker.setVisible(true);
				bindMarker(listBean, markerLoc, marker);
			} else {
				// 新增marker，map中已有marker超过缓存上限
				MarkerOptions options = new MarkerOptions();
				options.position(markerLoc);
				if (!TextUtils.isEmpty(listBean.name)) {
					options.title(listBean.name);
				}
				options.draggable(true);
				options.icon(descriptor);
				marker = aMap.addMarker(options);
				bindMarker(listBean, markerLoc, marker);
				
				// Past 500 entries, the oldest inserted entry leaves the table, so a later frame
				// adds a new marker for that position.
				if (markerMap.size() >= 500) {
					Map.Entry<LatLng, Marker> entry = markerMap.entrySet().iterator().next();
					markerMap.remove(entry.getKey());
				}
				markerMap.put(markerLoc, marker);
			}
		}
	}

	/**
	 * Attaches the bean so the click and info-window listeners can read the station. It reopens
	 * the info window on the selected station, and while a window is open it refreshes the compact
	 * detail card with the new frame's values.
	 */
	private void bindMarker(AqiMapData.DatasBean.InfosBean.ListBean listBean, LatLng markerLoc, Marker marker) {
		marker.setObject(listBean);
		if (selectedLatLng != null && selectedLatLng.equals(markerLoc)) {
			marker.showInfoWindow();
		}
		if (marker.isInfoWindowShown() && detailControl != null) {
			detailControl.onDataChanged(listBean);
		}
	}

	/**
	 * Maps the selected type to the matching field of the bean; an unknown type falls back to aqi.
	 */
	private int getAqiValue(AqiMapData.DatasBean.InfosBean.ListBean data) {
		int value;
		switch (type) {
			case AQI:
				value = data.aqi;
				break;
			case PM25:
				value = data.pm25_iaqi;
				break;
			case PM10:
				value = data.pm10_iaqi;
				break;
			case SO2:
				value = data.so2_iaqi;
				break;
			case NO2:
				value = data.no2_iaqi;
				break;
			case O3:
				value = data.o3_iaqi;
				break;
			case CO:
				value = data.co_iaqi;
				break;
			default:
				value = data.aqi;
				break;
		}
		return value;
	}

	public void hideHint() {
		stationHint.setVisibility(View.GONE);
	}

	/**
	 * Any value other than VISIBLE, INVISIBLE included, hides the hint with GONE.
	 */
	public void setHintVisible(int visible){
		if(visible == View.VISIBLE){
			stationHint.setVisibility(View.VISIBLE);
		}else{
			stationHint.setVisibility(View.GONE);
		}
	}

	/**
	 * The result goes to MapScreenShotCallback, because the map's own surface is not part of
	 * captureView's drawing cache.
	 */
	public void captureMap() {
		aMap.getMapScreenShot(new MapScreenShotCallback(this));
	}

	@Override
	public Bitmap captureBitmap() {
		Bitmap result = null;
		if (captureView != null) {
			// Builds the cache without autoscaling and returns it; clearDrawingCache releases it.
			captureView.buildDrawingCache(false);
			result = captureView.getDrawingCache();
		}
		return result;
	}

	@Override
	public void clearDrawingCache() {
		if (captureView != null) {
			captureView.destroyDrawingCache();
		}
	}

	/**
	 * AQI starts at frame 11. Pollutants start at the last frame of day 0, or at 24 when that list
	 * is not available.
	 */
	private void resetIndex() {
		if (type == AqiValueProvider.TYPE.AQI) {
			index = 11;
		} else {
			if (mapData != null && mapData.datas != null && mapData.datas.size() > 1 && mapData.datas.get(0) != null && mapData.datas.get(0).infos != null) {
				index = mapData.datas.get(0).infos.size() - 1;
			} else {
				index = 24;
			}
		}
	}
}
