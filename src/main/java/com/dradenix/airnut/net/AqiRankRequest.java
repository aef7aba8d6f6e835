/*
 * Requests one page of the AQI ranking for a city and display id, paging by a cursor, and maps the
 * JSON onto AqiRank with Gson.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AqiRank;
import com.dradenix.airnut.net.kernel.BaseAqiAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AqiRankRequest extends BaseAqiAsyncRequest {
	private int cityId;//cityId
	private int showId;
	private String pageCursor;


	public AqiRankRequest(int cityId, int showId, String pageCursor, RequestCallback<AqiRank> callback) {
		super("/aqi-independent/aqiRank", callback);
		this.cityId = cityId;
		this.showId = showId;
		this.pageCursor = pageCursor;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.add("cityId", String.valueOf(cityId));
		params.add("showId", String.valueOf(showId));
		// TextUtils.isEmpty treats null and "" alike, so both send an empty cursor and page_past
		// 0. Any other cursor is sent as is with page_past 1, while is_page is always 1.
		params.add("page_cursor", TextUtils.isEmpty(pageCursor)?"":pageCursor);
		params.add("page_past", String.valueOf(TextUtils.isEmpty(pageCursor)?0:1));
		params.add("is_page", String.valueOf(1));
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseAqiRank(result);
	}

	protected AqiRank parseAqiRank(String result) throws Exception {
		return new Gson().fromJson(result, AqiRank.class);
	}
}
