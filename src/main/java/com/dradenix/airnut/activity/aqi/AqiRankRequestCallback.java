/*
 * Handles a rank response for the presenter. On success it stores the page cursor, appends any
 * ranks to the shared list and calls onRankLoaded. On error it calls onRankError.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.net.data.AqiRank;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.util.List;

class AqiRankRequestCallback implements RequestCallback {
    final AqiRankPresenter presenter;
    final List list;

    AqiRankRequestCallback(AqiRankPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public void onRequestSucceed(Object object) {
        handleRank((AqiRank) object);
    }

    public void handleRank(AqiRank rank) {
        // A null response calls neither callback, so the fragment's loading view is left
        // unchanged.
        if (rank != null) {
            presenter.pageCursor = rank.page_cursor;
            if (rank.ranks != null) {
                list.addAll(rank.ranks);
            }
            presenter.callback.onRankLoaded();
        }
    }

    @Override
    public void onRequestErr(Throwable error) {
        presenter.callback.onRankError();
    }
}
