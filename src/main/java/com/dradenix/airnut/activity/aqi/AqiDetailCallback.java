/*
 * Binds the result of an AQI detail request into an AqiDetailFragment, or puts the fragment into
 * its retry state. A successful response is cast to AqiDetail and passed to bindDetail, and a
 * failed request calls showRetry directly. bindDetail needs the hour list, the conditions and
 * non-empty day and hour forecasts. The score it shows comes from the AqiInfo cached for the
 * fragment's city, not from this response. It then chooses today's and tomorrow's day forecasts,
 * derives a sunrise and sunset pair from the first hourly time, feeds the hour chart and swaps the
 * content layout for the detail layout.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.View;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.net.data.AqiDetail;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.data.day15hour24.ForecastDayList;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.AqiValueProvider;

import java.util.Calendar;
import java.util.TimeZone;

class AqiDetailCallback implements RequestCallback {
    final AqiDetailFragment fragment;

    AqiDetailCallback(AqiDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object object) {
        AqiDetail result = (AqiDetail) object;
        bindDetail(result);

    }

    @Override
    public void onRequestErr(Throwable e) {
        fragment.showRetry();
    }

    public void bindDetail(AqiDetail detail) {
        AqiInfo info = null;

        // Any missing part falls through to showRetry in the else branch. The size checks matter
        // because both lists are later read at index 0 or by position.
        if (detail != null
                && detail.hour_list != null
                && detail.condition != null
                && detail.forecast_days != null
                && detail.forecast_hours != null
                && detail.forecast_hours.mForecastHour.size() > 0
                && detail.forecast_days.mForecastDay.size() > 0) {
            info = AqiInfoProvider.getInstance().getAqiInfo(fragment.cityInfo.getCityId());
            // With no cached info or no detail in it, aqi is 0, and that 0 then drives the level
            // text, background and gradient colors below.
            int aqi = (info == null || info.detail == null) ? 0 : info.detail.aqi;
            fragment.scoreView.setText(String.valueOf(aqi));

            fragment.levelView.setText("全市平均" + detail.average_aqi);

            fragment.coView.setText(AqiValueProvider.getAqiLevelText(aqi));
            fragment.pm10View.setText(detail.condition.humidity + "%");
            fragment.no2View.setText(detail.condition.condition_desc);

            fragment.timeView.setText(detail.condition.temperature + "℃");
            fragment.o3View.setText(detail.condition.wind_dir);
            fragment.pm25View.setText(detail.condition.wind_level + "级");
            fragment.so2View.setText(detail.condition.uvi);

            // getActivity returns null once the fragment is detached, so the city callback is
            // skipped then. The cast assumes the host is an AqiDetailActivity.
            AqiDetailActivity activity = (AqiDetailActivity) fragment.getActivity();
            if (activity != null) {
                activity.onCitySelected(fragment.cityInfo.mCityId);
            }

            fragment.tipView.setBackgroundResource(AqiValueProvider.getAqiBackgroundRes(aqi));
            fragment.scoreProgress.setGradientColors(AqiValueProvider.getAqiTextColorRes(aqi, true),
                    AqiValueProvider.getAqiTextColorRes(aqi, false));
            fragment.scoreProgress.setAqiValue(aqi);
            fragment.scoreProgress.playAnimation(200L);

            // Truncating a GMT+8 calendar to midnight gives startTime, the first millisecond of
            // today in that zone.
            Calendar calendar = Calendar
                    .getInstance(TimeZone.getTimeZone("GMT+8"), Gl.getAppContext().getResources().getConfiguration().locale);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTime = calendar.getTimeInMillis();
            ForecastDayList.ForecastDay today = null;
            ForecastDayList.ForecastDay tomorrow = null;
            int size = detail.forecast_days.mForecastDay.size();
            // The first day whose mPredictDate is at or after midnight becomes today, and the next
            // entry becomes tomorrow. For example, with entries for yesterday, today and tomorrow,
            // index 1 is today and index 2 is tomorrow.
            for (int i = 0; i < size; i++) {
                if (detail.forecast_days.mForecastDay.get(i).mPredictDate >= startTime) {
                    today = detail.forecast_days.mForecastDay.get(i);
                    if (i + 1 < size) {
                        tomorrow = detail.forecast_days.mForecastDay.get(i + 1);
                    }
                    // Setting i to the size ends the loop after the first match.
                    i = detail.forecast_days.mForecastDay.size();
                }
            }
            // Without tomorrow, only a first hour before today's sunrise can be handled, because
            // every other branch below reads tomorrow.
            if (today == null || (tomorrow == null
                    && detail.forecast_hours.mForecastHour.get(0).mPredictTime >= today.mSunRise)) {
                fragment.showRetry();
                return;
            }
            long sunrise;
            long sunset;
            // For example, with sunrise at 6:00 and sunset at 18:00, a first hour of 5:00 uses
            // today's pair and 20:00 uses tomorrow's pair. A first hour of 10:00 uses tomorrow's
            // 6:00 sunrise with today's 18:00 sunset.
            if (detail.forecast_hours.mForecastHour.get(0).mPredictTime < today.mSunRise) {
                sunrise = today.mSunRise;
                sunset = today.mSunSet;
            } else if (detail.forecast_hours.mForecastHour.get(0).mPredictTime > today.mSunSet) {
                sunrise = tomorrow.mSunRise;
                sunset = tomorrow.mSunSet;
            } else {
                sunrise = tomorrow.mSunRise;
                sunset = today.mSunSet;
            }

            fragment.hourChart.setData(detail.forecast_days.mForecastDay, detail.forecast_hours, sunrise, sunset, 8,
                    fragment.cityInfo.getCityId());
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.detailLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.showRetry();
        }
    }
}
