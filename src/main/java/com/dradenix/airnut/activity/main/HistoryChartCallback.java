/*
 * Handles one page of history for the chart in HistoryDataChartActivity. Every outcome stops the
 * chart's spinner, and failures and empty pages show the no-data view. A page with records is
 * merged into historyData and dataPoints before the chart is redrawn.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.HistoryHouseDataResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.util.Collections;

class HistoryChartCallback implements RequestCallback {
	final HistoryDataChartActivity activity;

	HistoryChartCallback(HistoryDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object object) {
		// Assumes the request was made for a HistoryHouseDataResp; any other result type throws
		// here.
		handleResult((HistoryHouseDataResp) object);
	}

	public void handleResult(HistoryHouseDataResp resp) {
		if (resp.ok()) {
			activity.chartView.setRotating(false);
			// A null list only shows the no-data view. An empty list also marks no more data in
			// the current direction.
			if (resp.is == null) {
				activity.showLoadResult(true);
			} else if (resp.is.size() == 0) { // 没有数据
				activity.showLoadResult(true);
				// Disables only the direction that produced this empty page; the other direction
				// keeps its current state.
				activity.chartView.setDirectionEnabled(activity.direction, false);
			} else {
				// A page with fewer than 2 records, that is exactly 1, advances pageCount.
				if (resp.is.size() < 2) {
					activity.pageCount++;
				}
				// Pages are appended rather than replacing earlier ones, so each load extends the
				// history already shown.
				activity.historyData.addAll(resp.is);
				activity.dataPoints.addAll(activity.toDrawPoints(resp.is));
				// Only historyData is sorted; dataPoints keep the order in which they arrived.
				Collections.sort(activity.historyData);
				activity.drawChart();

			}
		} else {
			activity.chartView.setRotating(false);
			activity.showLoadResult(true);
		}
	}

	@Override
	public void onRequestErr(Throwable throwable) {
		activity.chartView.setRotating(false);
		// A network error passes false to showLoadResult, where every reply path passes true.
		activity.showLoadResult(false);
	}

}
