/*
 * Loads rank pages for a city and pollutant type and reports the outcome through an
 * AqiRankCallback. With no network it shows a toast and reports an error at once. Otherwise it
 * sends a request; the request's callback appends ranks to the caller's list and stores the next
 * page cursor on this presenter.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Context;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MJPresenter;
import com.dradenix.airnut.net.AqiRankRequest;
import com.dradenix.airnut.net.data.AqiRank;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;

import java.util.List;

public final class AqiRankPresenter extends MJPresenter<AqiRankPresenter.AqiRankCallback> {

    /**
     * Null until the first response. Each successful response replaces it with the server's
     * page_cursor, which the next request sends.
     */
    String pageCursor;
    AqiRankCallback callback;

    public AqiRankPresenter(Context context, AqiRankCallback callback) {
        super(context, callback);
        this.callback = callback;
    }

    public void loadRanks(int cityId, int t, final List<AqiRank.RankBean> rankBeans) {
        if (!Util.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.network_error);
            callback.onRankError();
            return;
        }
        new AqiRankRequest(cityId, t, pageCursor, new AqiRankRequestCallback(this, rankBeans)).doRequest();
    }


    public interface AqiRankCallback extends MJPresenter.ICallback {

        void onRankLoaded();

        void onRankError();
    }
}
