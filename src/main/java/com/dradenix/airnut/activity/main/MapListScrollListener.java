/*
 * Drives paging for the station search list on the map fragment. onScroll records where the
 * visible window ends; when the scroll state changes, onScrollStateChanged compares that end with
 * the adapter count to decide whether to fetch the next page. The fragment's hasSearchError,
 * stationSearchActive and isSearching flags, which SearchStationCallback updates, choose between
 * three outcomes: loading more, only logging, or showing a toast about missing results.
 */
package com.dradenix.airnut.activity.main;

import android.widget.AbsListView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.log.MojiLog;

class MapListScrollListener implements AbsListView.OnScrollListener {
    final MapViewMapFragment fragment;
    /**
     * Index one past the last visible row. It starts at 0 and is overwritten on each onScroll, so
     * it equals the adapter count only when the last row is on screen.
     */
    int lastVisibleEnd;

    MapListScrollListener(MapViewMapFragment fragment) {
        this.fragment = fragment;
        lastVisibleEnd = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MojiLog.error("kai", "onScrollCh1ange:" + lastVisibleEnd + ":" + fragment.tipAdapter.getCount() + ":" + fragment.hasSearchError + ":" + fragment
                .stationSearchActive + ":" + fragment
                .isSearching);
        MojiLog.error("kai", "scrollState: scrollState =." + scrollState);
        // Example: with 20 tips and rows 12 through 19 visible, lastVisibleEnd is 12 + 8 = 20. An
        // idle list with no error and an active station search then asks for the next page with
        // the current search text and pendingStationId.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleEnd == fragment.tipAdapter.getCount()
                && !fragment.hasSearchError && fragment.stationSearchActive) {
            MojiLog.error("kai", "onScrollCh2ange:" + lastVisibleEnd + ":" + fragment.tipAdapter.getCount() + ":" + fragment.hasSearchError + ":" + fragment
                    .stationSearchActive + ":" + fragment
                    .isSearching);
            fragment.searchStations(fragment.searchEditText.getText().toString(), fragment.pendingStationId, false);
        } else if (lastVisibleEnd == fragment.tipAdapter.getCount() && scrollState == AbsListView.OnScrollListener
                .SCROLL_STATE_IDLE
                && !fragment.hasSearchError && !fragment.stationSearchActive) {
            MojiLog.error("kai", "scrollState: currentPage =." + fragment.pageIndex);
        } else if (!fragment.isSearching && fragment.hasSearchError) {
            if (fragment.tipAdapter.getCount() > 0) {
                fragment.activity.showToastRes(R.string.no_match_data_tip);
            } else {
                fragment.activity.showToastRes(R.string.no_stations_tip);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
    }
}
