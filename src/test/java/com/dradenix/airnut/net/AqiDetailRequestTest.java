/*
 * Parses a trimmed detail answer with AqiDetailRequest.parseJson, with no network call, and checks
 * the defaults the forecast entries keep.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.net.data.AqiDetail;
import com.dradenix.airnut.net.data.day15hour24.ForecastDayList;
import com.dradenix.airnut.net.data.day15hour24.ForecastHourList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AqiDetailRequestTest extends AppTestCase {

	/**
	 * A forecast hour or day the server sends without its condition and wind level is parsed
	 * with the fields' defaults ("na" for the hour, empty for the day), not null.
	 */
	@Test
	public void forecastKeysLeftOutKeepTheirDefaults() throws Exception {
		// rc code is 0. The hour entry has only temperature, icon and time, and the day entry only
		// its high and low.
		String json = "{\"rc\":{\"c\":0,\"p\":\"\"},"
				+ "\"forecast_hours\":{\"updatetime\":1,\"forecast_hour_list\":[{\"temperature\":21,\"icon\":1,\"predict_time\":1}]},"
				+ "\"forecast_days\":{\"updatetime\":1,\"forecast_day_list\":[{\"temperature_high\":25,\"temperature_low\":14}]}}";
		// The callback is null because only parseJson is used; no request is sent.
		AqiDetail detail = (AqiDetail) new AqiDetailRequest(1, null).parseJson(json);

		ForecastHourList.ForecastHour hour = detail.forecast_hours.mForecastHour.get(0);
		assertEquals(21, hour.mTemperature);
		assertEquals("na", hour.mWindLevel);
		assertEquals("na", hour.mCondition);
		ForecastDayList.ForecastDay day = detail.forecast_days.mForecastDay.get(0);
		assertEquals(25, day.mTemperatureHigh);
		assertEquals("", day.mConditionDay);
		assertEquals("", day.mWindLevelDay);
	}
}
