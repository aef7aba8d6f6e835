/*
 * Shows the air-quality home card for one city, filled from an AqiInfo delivered to onDataChanged:
 * the AQI value, rank, level face, 48-hour chart, update time, current weather, weather alerts and
 * an advice row. onViewCreated must run first, since it binds every view and builds the comparison
 * popup that the later methods write into. onDataChanged stores the data in aqiInfo and
 * clientCityId, which the click handler, updateAdviceView and updateCompareViews read afterwards.
 * The first city in CityManager's list is the reference: for that city the advice row opens the
 * suggestion screen, and for any other city it opens a side-by-side comparison popup.
 */
package com.dradenix.airnut.control.aqi;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.alert.AlertDrawable;
import com.dradenix.airnut.activity.alert.WeatherAlertActivity;
import com.dradenix.airnut.activity.aqi.AQISuggestActivity;
import com.dradenix.airnut.activity.aqi.AqiDetailActivity;
import com.dradenix.airnut.activity.aqi.AqiRankActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.WeatherUtil;
import com.dradenix.airnut.view.AqiTextView;
import com.dradenix.airnut.view.DrawableTextView;
import com.dradenix.airnut.view.MJHorizontalScrollView;
import com.dradenix.airnut.view.NumberTextView;
import com.dradenix.airnut.view.aqi48hour.Aqi48HourView;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * View control bound to one AqiInfo; it handles clicks on its own views and on the popup's close
 * button, routing each by view id to an activity, the popup or a dismissal.
 */
public class AqiMainViewControl extends MJViewControl<AqiInfo> implements View.OnClickListener {

	Aqi48HourView aqi48HourView;
	private NumberTextView aqiValueView;
	private TextView rankText;
	private DrawableTextView levelText;
	private TextView updateTimeText;
	private DrawableTextView weatherDescView;
	private LinearLayout warningLayout;
	private TextView warningText;
	private ImageView alertIcon;
	private RelativeLayout adviceLayout;
	private TextView adviceText;
	/**
	 * City id from the last accepted data, sent to the alert screen; it keeps its previous value
	 * when onDataChanged rejects incomplete data.
	 */
	private int clientCityId;
	MJHorizontalScrollView scrollView;
	private PopupWindow comparePopup;
	private TextView localCityName;
	private TextView localHumidityText;
	private TextView localTempText;
	private TextView localDescText;
	private TextView localWindText;
	private AqiTextView localAqiText;
	private TextView cityNameText;
	private TextView cityHumidityText;
	private TextView cityTempText;
	private TextView cityDescText;
	private TextView cityWindText;
	private AqiTextView cityAqiText;
	private TextView localTipsText;
	private ProgressBar cityAqiProgress;
	private ProgressBar cityTempProgress;
	private ProgressBar cityHumidityProgress;
	private ProgressBar cityWindProgress;
	private ProgressBar localAqiProgress;
	private ProgressBar localTempProgress;
	private ProgressBar localHumidityProgress;
	private ProgressBar localWindProgress;

	static final String TAG = AqiMainViewControl.class.getSimpleName();
	/**
	 * Last accepted data; it stays null until onDataChanged gets data with both detail and
	 * condition set, and the advice and compare code reads it without a null check.
	 */
	private AqiInfo aqiInfo;

	public AqiMainViewControl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.me_control_aqi_main_layout;
	}

	//动态设定item的高度
	@Override
	protected ViewGroup.LayoutParams createLayoutParams(View view) {
		// Fills the screen height left after the action bar, status bar and page header, e.g. 1920
		// - 168 - 72 - 300 = 1380 px; the int cast truncates any fractional dimension.
		view.getLayoutParams().height = (int) (UiUtil.getScreenHeight() - ResUtil.getDimension(R.dimen.actionbar_height) - Util.getStatusBarHeight() - ResUtil.getDimension(R.dimen.activity_simple_head_height));
		return super.createLayoutParams(view);
	}



	@Override
	protected void onViewCreated(View view) {
		// The popup is inflated and configured once here and reused on every showComparePopup, so
		// its text views keep values until resetCompareViews clears them.
		View popuView = LayoutInflater.from(getContext()).inflate(R.layout.aqi_compare_pop_layout, null);
		comparePopup = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView close = (TextView) popuView.findViewById(R.id.close);
		localCityName = (TextView) popuView.findViewById(R.id.localCityName);
		localHumidityText = (TextView) popuView.findViewById(R.id.localHumidity);
		localTempText = (TextView) popuView.findViewById(R.id.localTemp);
		localDescText = (TextView) popuView.findViewById(R.id.localDesc);
		localWindText = (TextView) popuView.findViewById(R.id.localWind);
		localAqiText = (AqiTextView) popuView.findViewById(R.id.localAqi);
		cityNameText = (TextView) popuView.findViewById(R.id.cityName);
		cityHumidityText = (TextView) popuView.findViewById(R.id.cityHumidity);
		cityTempText = (TextView) popuView.findViewById(R.id.cityTemp);
		cityDescText = (TextView) popuView.findViewById(R.id.cityDesc);
		cityWindText = (TextView) popuView.findViewById(R.id.cityWind);
		cityAqiText = (AqiTextView) popuView.findViewById(R.id.cityAqi);
		localTipsText = (TextView) popuView.findViewById(R.id.localTips);
		localAqiProgress = (ProgressBar) popuView.findViewById(R.id.local_aqi_progress);
		localTempProgress = (ProgressBar) popuView.findViewById(R.id.local_temp_progress);
		localHumidityProgress = (ProgressBar) popuView.findViewById(R.id.local_humidity_progress);
		localWindProgress = (ProgressBar) popuView.findViewById(R.id.local_wind_progress);
		cityAqiProgress = (ProgressBar) popuView.findViewById(R.id.city_aqi_progress);
		cityTempProgress = (ProgressBar) popuView.findViewById(R.id.city_temp_progress);
		cityHumidityProgress = (ProgressBar) popuView.findViewById(R.id.city_humidity_progress);
		cityWindProgress = (ProgressBar) popuView.findViewById(R.id.city_wind_progress);

		close.setOnClickListener(this);
		comparePopup.setOutsideTouchable(true);
		comparePopup.setFocusable(true);
		// 0xffffff has a zero alpha byte, so this background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0xffffff);
		comparePopup.setBackgroundDrawable(dw);


		aqi48HourView = (Aqi48HourView) view.findViewById(R.id.hour48View);
		scrollView = (MJHorizontalScrollView) view.findViewById(R.id.scrollView);
		aqiValueView = (NumberTextView) view.findViewById(R.id.aqi_number);
		rankText = (TextView) view.findViewById(R.id.rank);
		levelText = (DrawableTextView) view.findViewById(R.id.aqi_level);
		updateTimeText = (TextView) view.findViewById(R.id.more_detail);
		weatherDescView = (DrawableTextView) view.findViewById(R.id.weather_desc);
		warningLayout = (LinearLayout) view.findViewById(R.id.weather_warning_layout);
		warningText = (TextView) view.findViewById(R.id.weather_warning_text);
		alertIcon = (ImageView) view.findViewById(R.id.weather_warning_icon);
		adviceLayout = (RelativeLayout) view.findViewById(R.id.advice_layout);
		adviceText = (TextView) view.findViewById(R.id.weather_advice);

		weatherDescView.setOnClickListener(this);
		warningText.setOnClickListener(this);
		aqiValueView.setOnClickListener(this);
		rankText.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);

		// Each scroll listener is handed this control.
		scrollView.setOnScrollListener(new MapHorizontalScrollListener(this));
		aqi48HourView.setListener(new Hour48ScrollListener(this));
	}

	@Override
	protected void onDataChanged(AqiInfo aqiInfo) {
		// Incomplete data is ignored, leaving the fields and every view showing the previous city.
		if (aqiInfo == null || aqiInfo.detail == null || aqiInfo.condition == null) {
			return;
		}

		this.aqiInfo = aqiInfo;
		this.clientCityId = aqiInfo.client_city_id;
		// The same detail.aqi value drives the number, the level text and the face drawable, so
		// the three always agree.
		aqiValueView.setText(String.valueOf(aqiInfo.detail.aqi));
		rankText.setText(String.format(getString(R.string.aqi_rank), aqiInfo.rank));
		levelText.setText(AqiValueProvider.getAqiLevelText(aqiInfo.detail.aqi));
		levelText.setDrawableResource(AqiValueProvider.getAqiFaceRes(aqiInfo.detail.aqi));

		aqi48HourView.setAqiData(aqiInfo.hour_forecasts, aqiInfo.detail.public_time);

		// Today's timestamps show only the time; older ones show only the date; both get the
		// localized update suffix.
		if (DateUtils.isToday(aqiInfo.detail.public_time)) {
			updateTimeText.setText(DateUtils.formatDateTime(getContext(), aqiInfo.detail.public_time, DateUtils.FORMAT_SHOW_TIME) + ResUtil.getString(R.string.time_update));
		} else {
			updateTimeText.setText(DateUtils.formatDateTime(getContext(), aqiInfo.detail.public_time, DateUtils.FORMAT_SHOW_DATE) + ResUtil.getString(R.string.time_update));
		}


		// An empty or null condition description is shown as "NA" instead of blank text.
		weatherDescView.setText(String.format(getString(R.string.weather_temp_desc), String.valueOf(this.aqiInfo.condition.temperature), !TextUtils.isEmpty(this.aqiInfo.condition.condition_desc) ? this.aqiInfo.condition.condition_desc : "NA"));
		weatherDescView.setDrawableResource(WeatherUtil.getWeatherIconLarge(this.aqiInfo.condition.icon, isDaytime(aqiInfo)));


		if (aqiInfo.forecast_descs != null && aqiInfo.forecast_descs.size() >= 2) {
		}

		updateAdviceView();

		if (aqiInfo.alert != null && aqiInfo.alert.mAlert != null && !aqiInfo.alert.mAlert.isEmpty()) {
			warningText.setVisibility(View.VISIBLE);
			warningLayout.setVisibility(View.VISIBLE);
			alertIcon.setVisibility(View.VISIBLE);
			// One alert shows its own trimmed name and icon; two or more show a count and a shared
			// many-alerts icon.
			if (aqiInfo.alert.mAlert.size() == 1) {
				String name = aqiInfo.alert.mAlert.get(0).mName;
				int index = name.indexOf("色");
				// Removes "色" and the character just before it, e.g. "ABC色D" gives index 3 and
				// "AB" + "D" = "ABD"; an index below 1 makes substring throw.
				name = name.substring(0, index - 1) + name.substring(index + 1, name.length());
				warningText.setText(name);
				// mIcon must hold a decimal integer; AlertDrawable maps it to a drawable resource.
				AlertDrawable drawable = new AlertDrawable(Integer.parseInt(aqiInfo.alert.mAlert.get(0).mIcon));
				alertIcon.setBackgroundResource(drawable.getDrawableRes());
			} else {
				warningText.setText(String.format("%s个预警", aqiInfo.alert.mAlert.size()));
				alertIcon.setBackgroundResource(R.drawable.alert_icon_many_normal);
			}
		} else {
			warningLayout.setVisibility(View.GONE);
			alertIcon.setVisibility(View.GONE);
		}
	}


	private boolean isDaytime(AqiInfo aqiInfo) {
		// Strict comparisons, so an update time exactly at sunrise or sunset is treated as night.
		return aqiInfo.condition.updatetime < aqiInfo.condition.sunset && aqiInfo.condition.updatetime > aqiInfo.condition.sunrise;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The AQI number and the weather line both open the same detail screen with the
			// current city id, and only when data is bound.
			case R.id.aqi_number:
				EventManager.getInstance().track(EVENT_TAG.AQI_DETAIL_CLICK);
				if (getData() != null) {
					Intent aqiDetailIntent = new Intent(getContext(), AqiDetailActivity.class);
					aqiDetailIntent.putExtra("city_id", getData().client_city_id);
					getContext().startActivity(aqiDetailIntent);
				}
				break;

			case R.id.weather_desc:
				EventManager.getInstance().track(EVENT_TAG.HOME_WEATHER_CLICK);
				if (getData() != null) {
					Intent detailIntent = new Intent(getContext(), AqiDetailActivity.class);
					detailIntent.putExtra("city_id", getData().client_city_id);
					getContext().startActivity(detailIntent);
				}
				break;
			case R.id.weather_warning_text:
				EventManager.getInstance().track(EVENT_TAG.HOME_WARNING_CLICK);
				// Uses the city id stored by the last successful onDataChanged, which stays 0 if none
				// happened.
				Intent in = new Intent(context, WeatherAlertActivity.class);
				in.putExtra("city_id", clientCityId);
				context.startActivity(in);
				break;

			case R.id.rank:
				EventManager.getInstance().track(EVENT_TAG.AQI_RANK_CLICK);
				if (getData() != null) {
					Intent rankIntent = new Intent(getContext(), AqiRankActivity.class);
					rankIntent.putExtra("city_id", getData().client_city_id);
					getContext().startActivity(rankIntent);
				}
				break;
			case R.id.advice_layout:
				// The first city in the managed list gets the suggestion screen; any other city
				// gets the comparison popup. This relies on aqiInfo being set and the city list
				// being non-empty.
				if (CityManager.getInstance().getCityList().get(0).getCityId() == aqiInfo.client_city_id) {
					Intent intent = new Intent(getContext(), AQISuggestActivity.class);
					intent.putExtra("city_id", getData().client_city_id);
					getContext().startActivity(intent);
					EventManager.getInstance().track(EVENT_TAG.AQI_ADVICE_CLICK);
				}else{
					showComparePopup();
				}
				break;
			case R.id.close:
				comparePopup.dismiss();
			default:
				break;

		}
	}


	public void showComparePopup() {

		EventManager.getInstance().track(EVENT_TAG.HOME_CITY_COMPARE_CLICK);
		// Clearing to "--" first means any side that updateCompareViews skips never shows a
		// previous city's values.
		resetCompareViews();
		updateCompareViews();
		comparePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}


	private void resetCompareViews() {
		cityNameText.setText("--");
		cityHumidityText.setText("--");
		cityTempText.setText("--");
		cityDescText.setText("--");
		cityWindText.setText("--");
		cityAqiText.setText("--");
		cityAqiProgress.setProgress(0);
		cityTempProgress.setProgress(0);
		cityHumidityProgress.setProgress(0);
		cityWindProgress.setProgress(0);

		localCityName.setText("--");
		localHumidityText.setText("--");
		localTempText.setText("--");
		localDescText.setText("--");
		localWindText.setText("--");
		localAqiText.setText("--");
		localAqiProgress.setProgress(0);
		localTempProgress.setProgress(0);
		localHumidityProgress.setProgress(0);
		localWindProgress.setProgress(0);

		localTipsText.setText("--");
	}

	private void updateCompareViews() {
		AqiInfo cityData = AqiInfoProvider.getInstance().getAqiInfo(CityManager.getInstance().getCityList().get(0).getCityId());
		// The reference side gets only its name when the current city is the reference itself or
		// its cached data lacks condition or detail.
		if (CityManager.getInstance().getCityList().get(0).getCityId() == aqiInfo.client_city_id || cityData == null ||cityData.condition == null || cityData.detail == null) {
			cityNameText.setText(CityManager.getInstance().getCityList().get(0).getCityName());
		} else {
			cityNameText.setText(cityData.city_name);
			if (cityData.isLocation()) {
				Drawable drawable = this.getResources().getDrawable(R.drawable.icon_location);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				//使用这个方法设定padding
				cityNameText.setCompoundDrawablePadding(-1);
				cityNameText.setCompoundDrawables(drawable, null, null, null);
			}
			cityHumidityText.setText(cityData.condition.humidity + "%");
			cityTempText.setText(cityData.condition.low_temperature + "/" + cityData.condition.high_temperature + "°");
			cityDescText.setText(cityData.condition.condition_desc);
			cityWindText.setText(cityData.condition.wind_dir + cityData.condition.wind_level + "级");
			cityAqiText.setText(cityData.detail.aqi + cityData.detail.level);

			// AQI maps to percent by dividing by 5, e.g. 250 gives 50; values are not clamped.
			cityAqiProgress.setProgress(cityData.detail.aqi / 5);
			// Temperature maps -30..50 onto 5..100, e.g. 10 gives (40 * 95 / 80) + 5 = 47 + 5 =
			// 52, and anything below -30 sits at 5.
			cityTempProgress.setProgress(cityData.condition.temperature < -30 ? 5 : (cityData.condition.temperature + 30) * 95 / 80 + 5);
			cityHumidityProgress.setProgress(cityData.condition.humidity);
			// Wind level 0..12 maps onto 0..100, e.g. level 6 gives 600 / 12 = 50.
			cityWindProgress.setProgress(cityData.condition.wind_level * 100 / 12);
		}

		// The current-city side stays at "--" when it is the reference city or lacks condition or
		// detail.
		if (aqiInfo.condition == null || aqiInfo.detail == null || CityManager.getInstance().getCityList().get(0).getCityId() == aqiInfo.client_city_id) {
			return;
		}
		localCityName.setText(aqiInfo.city_name);
		localHumidityText.setText(aqiInfo.condition.humidity + "%");
		localTempText.setText(aqiInfo.condition.low_temperature + "/" + aqiInfo.condition.high_temperature + "°");
		localDescText.setText(aqiInfo.condition.condition_desc);
		localWindText.setText(aqiInfo.condition.wind_dir + aqiInfo.condition.wind_level + "级");
		localAqiText.setText(aqiInfo.detail.aqi + aqiInfo.detail.level);
		localAqiProgress.setProgress(aqiInfo.detail.aqi / 5);
		// Same scale as the reference side: 5 plus (temperature + 30) * 95 / 80, or just 5 below
		// -30.
		localTempProgress.setProgress(5 + ( aqiInfo.condition.temperature >= -30 ? (aqiInfo.condition.temperature + 30) * 95 / 80 : 0));
		localHumidityProgress.setProgress(aqiInfo.condition.humidity);
		localWindProgress.setProgress(aqiInfo.condition.wind_level * 100 / 12);
		localTipsText.setText("提示：" + aqiInfo.condition.tips);

	}

	public void updateAdviceView() {
		// Hidden first; the layout is shown again only by the branches below that have advice text
		// to give.
		adviceLayout.setVisibility(View.GONE);

		if (CityManager.getInstance().getCityList().get(0).getCityId() == aqiInfo.client_city_id) {
			// count the upcoming hours that keep the first forecast level, starting at 1
			int hour = 1;
			List<AqiInfo.ForecastsBean> forecasts = aqiInfo.hour_forecasts;
			if (forecasts != null && !forecasts.isEmpty()) {

				long update_time = (long) aqiInfo.update_time;
				String levelContent = "";
				// Starts at index 1 and considers only forecasts at or after update_time; the
				// first of these sets the level, each later one with the same level adds an hour,
				// and the first different level stops the count. E.g. indices 1 to 4 share a level
				// and index 5 differs, so hour ends at 5.
				for (int i = 1; i < forecasts.size(); i++) {
					AqiInfo.ForecastsBean data = forecasts.get(i);
					if (data.forecast_time >= update_time) {
						if (TextUtils.isEmpty(levelContent)) {
							levelContent = data.level;
						}
						if (levelContent.equals(data.level)) {
							hour++;
						} else {
							break;
						}
					}
				}

			}
			// The count is capped at 12 hours before it is passed to the description text.
			if (hour > 12) {
				hour = 12;
			}
			// For the reference city, advice shows only when the data is for a located city;
			// otherwise the row stays hidden.
			if (aqiInfo.isLocation()) {
				adviceLayout.setVisibility(View.VISIBLE);
				adviceText.setText(AqiValueProvider.getAqiDescription(getContext(), aqiInfo.detail.aqi, hour));
			}
		} else {
			// Any non-reference city shows a fixed tip, and tapping it opens the comparison popup
			// through onClick.
			adviceLayout.setVisibility(View.VISIBLE);
			adviceText.setText(R.string.top_city_advice_tips);
		}
	}
}
