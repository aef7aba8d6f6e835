/*
 * Receives the house history reply for MainDetailInfoActivity. When the reply holds items, it
 * stores them in historyList and redraws the chart.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.HistoryHouseDataResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class DetailHistoryCallback implements RequestCallback {

    final MainDetailInfoActivity activity;

    DetailHistoryCallback(MainDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        // Assumes the request was made for a HistoryHouseDataResp; any other result type throws
        // ClassCastException here.
        handleHistoryResult((HistoryHouseDataResp) result);
    }

    /**
     * A reply that is not ok is ignored in the same way as an empty one.
     */
    public void handleHistoryResult(HistoryHouseDataResp result) {
        // A null or empty item list leaves the previous history list and chart untouched.
        if (result.ok() && result.is != null && !result.is.isEmpty()) {
            // The list is stored before drawing, and showHistoryChart receives the whole response.
            activity.historyList = result.is;
            activity.showHistoryChart(result);
        }
    }

    /**
     * Errors are ignored, so the previous chart stays as it was.
     */
    @Override
    public void onRequestErr(Throwable error) {

    }
}
