/*
 * Fills a card with one station's details: name, distance, overall AQI with its level text, and
 * each pollutant's sub-index as text and as a progress bar. The map control creates it in compact
 * mode and calls onDataChanged with the marker's bean when a marker is bound with its info window
 * open. It calls clearDrawables when the shown city is not the user's location.
 */
package com.dradenix.airnut.control.aqi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.AqiMapData;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.view.AqiProgressView;
import com.dradenix.viewcontrol.MJViewControl;

public class AqiMarkerDetailViewControl extends MJViewControl<AqiMapData.DatasBean.InfosBean.ListBean> {
	/**
	 * The label views get their fixed pollutant names once in onViewCreated; only the value and
	 * bar views change with the data.
	 */
	private TextView nameView, distanceView, aqiView, pm25Label, pm10Label, so2Label, no2Label, o3Label, coLabel;
	private TextView pm25Value, pm10Value, so2Value, no2Value, o3Value, coValue;
	private AqiProgressView pm25Bar, pm10Bar, so2Bar, no2Bar, o3Bar, coBar;

	public AqiMarkerDetailViewControl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_view_marker_detail_card;
	}

	@Override
	protected void onViewCreated(View view) {
		nameView = (TextView) view.findViewById(R.id.aqi_map_marker_detail_name);
		distanceView = (TextView) view.findViewById(R.id.aqi_map_marker_detail_distance);
		aqiView = (TextView) view.findViewById(R.id.aqi_map_marker_detail_aqi);

		this.pm25Label = (TextView) view.findViewById(R.id.aqi_map_tv_pm_25_label);
		this.pm10Label = (TextView) view.findViewById(R.id.aqi_map_tv_pm_10_label);
		this.so2Label = (TextView) view.findViewById(R.id.aqi_map_tv_so2_label);
		this.no2Label = (TextView) view.findViewById(R.id.aqi_map_tv_no2_label);
		this.o3Label = (TextView) view.findViewById(R.id.aqi_map_tv_o3_label);
		this.coLabel = (TextView) view.findViewById(R.id.aqi_map_tv_co_label);

		this.pm25Value = (TextView) view.findViewById(R.id.aqi_map_detail_pm_25);
		this.pm10Value = (TextView) view.findViewById(R.id.aqi_map_detail_pm_10);
		this.so2Value = (TextView) view.findViewById(R.id.aqi_map_detail_so2);
		this.no2Value = (TextView) view.findViewById(R.id.aqi_map_detail_no2);
		this.o3Value = (TextView) view.findViewById(R.id.aqi_map_detail_o3);
		this.coValue = (TextView) view.findViewById(R.id.aqi_map_detail_co);

		this.pm25Bar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_pm_25);
		this.pm10Bar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_pm_10);
		this.so2Bar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_so2);
		this.no2Bar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_no2);
		this.o3Bar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_o3);
		this.coBar = (AqiProgressView) view.findViewById(R.id.aqi_map_pb_co);

		pm25Label.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM25));
		pm10Label.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.PM10));
		so2Label.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.SO2));
		no2Label.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.NO2));
		o3Label.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.O3));
		coLabel.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.CO));
	}

	/**
	 * A null bean leaves the card showing the previous station.
	 */
	@Override
	protected void onDataChanged(AqiMapData.DatasBean.InfosBean.ListBean data) {
		if (data != null) {
			nameView.setText(data.name);
			aqiView.setText("AQI " + data.aqi + " " + AqiValueProvider.getAqiLevelText(data.aqi));
			setValueText(this.pm25Value, data.pm25_iaqi);
			setValueText(this.pm10Value, data.pm10_iaqi);
			setValueText(this.so2Value, data.so2_iaqi);
			setValueText(this.no2Value, data.no2_iaqi);
			setValueText(this.o3Value, data.o3_iaqi);
			setValueText(this.coValue, data.co_iaqi);
			// The bars receive the raw sub-index, 0 included, while the text for 0 is "-".
			this.pm25Bar.setProgress(data.pm25_iaqi);
			this.pm10Bar.setProgress(data.pm10_iaqi);
			this.so2Bar.setProgress(data.so2_iaqi);
			this.no2Bar.setProgress(data.no2_iaqi);
			this.o3Bar.setProgress(data.o3_iaqi);
			this.coBar.setProgress(data.co_iaqi);
			// The dis field is filled in by the map control only when the user's position is
			// known; otherwise it holds whatever the bean carried.
			distanceView.setText(data.dis);
		}
	}

	/**
	 * A sub-index of 0 is shown as "-". Any other value is shown with its level text, for example
	 * "75 " followed by the level for 75.
	 */
	private void setValueText(TextView view, int iaqi) {
		if (iaqi == 0) {
			view.setText("-");
		} else {
			view.setText(iaqi + " " + AqiValueProvider.getAqiLevelText(iaqi));
		}
	}

	/**
	 * Removes every compound drawable from the name view.
	 */
	public void clearDrawables() {
		nameView.setCompoundDrawables(null, null, null, null);
	}
}
