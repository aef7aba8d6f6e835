/*
 * Loads the next praise page when the list is scrolled to its end, or shows a no-network toast
 * instead.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

class PraiseListScrollListener implements AbsListView.OnScrollListener {
    final PraiseListActivity activity;

    PraiseListScrollListener(PraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) {
            return;
        }

        // Example: rows 10 to 19 visible out of 20 gives 10 + 10 = 20 ≥ 20. A request then starts
        // if the list already has entries, hasMore is false and no load is in progress.
        // PraiseListCallback sets hasMore true on a short page, which stops further requests here.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && activity.praiseList != null && !activity.praiseList.isEmpty() && !activity.hasMore && !activity
                .loading) {
            if (Util.isNetworkAvailable((Context) activity)) {
                activity.loadPraiseList(activity.stationId);
            } else {
                activity.showToastRes(R.string.str_no_net_word);
            }
        }
    }
}
