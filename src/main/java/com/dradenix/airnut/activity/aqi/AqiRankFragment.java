/*
 * Shows one pollutant's city ranking as a list inside a nested scroll parent. The arguments supply
 * the pollutant type and the city id. A presenter fetches ranks into the rankBeans list that the
 * adapter displays. Its callback then either hides the progress area and jumps to the current
 * city, or shows a retry button. Only the AQI type loads when its view is created; other types
 * load when their page is selected, and the requested flag limits that to one load. The parent's
 * overscroll is passed on to the list.
 */
package com.dradenix.airnut.activity.aqi;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.net.data.AqiRank;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.MJNestScrollView;
import com.dradenix.airnut.view.ThreeBoundsLoadingView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AqiRankFragment extends BaseFragment implements View.OnClickListener, MJNestScrollView.INestScrollViewChild {
    private static final String TAG = AqiRankFragment.class.getSimpleName();
    private ListView listView;

    private AqiRankAdapter adapter;
    /**
     * The same list object backs the adapter and is handed to the presenter, which appends results
     * to it. Replacing it would leave the adapter showing a list that no longer receives data.
     */
    private List<AqiRank.RankBean> rankBeans;

    private AqiRankActivity.AQI_TYPE aqiType;

    //加载
    private RelativeLayout progressContainer;
    private ThreeBoundsLoadingView loadingView;
    private TextView retryView;

    /**
     * Starts true. The first loadRankData clears it, so later page selections send no request; the
     * retry button does not check it.
     */
    private boolean requested = true;
    private int cityId;

    private AqiRankPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AqiRankPresenter(getContext(), new AqiRankFragmentCallback());
        if (getArguments() != null) {
            // Both values come from the arguments. Without arguments, aqiType stays null and
            // cityId stays 0.
            aqiType = (AqiRankActivity.AQI_TYPE) getArguments().get("fragment_aqi_type");
            MojiLog.debug(TAG, "onCreate " + aqiType);
            cityId = getArguments().getInt("city_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aqi_rank, container, false);
        initViews(view);
        // Views are set up first because the load callback updates the adapter and the progress
        // views.
        loadIfAqiType();
        return view;
    }

    //类型为aqi时获取rank数据
    private void loadIfAqiType() {
        if (aqiType == AqiRankActivity.AQI_TYPE.AQI) {
            loadRankData();
        }
    }

    public void loadRankData() {
        // Uses the type's mType code. The presenter adds its stored page cursor to the request.
        if (requested) {
            requested = false;
            presenter.loadRanks(cityId, aqiType.mType, rankBeans);
        }
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_aqi_rank);
        progressContainer = (RelativeLayout) view.findViewById(R.id.rl_aqi_rank_progress);
        loadingView = (ThreeBoundsLoadingView) view.findViewById(R.id.loading_view);
        retryView = (TextView) view.findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        // Each inflated view gets a new empty list and a new adapter bound to it.
        rankBeans = new ArrayList<AqiRank.RankBean>();
        adapter = new AqiRankAdapter(rankBeans, getContext());
        listView.setAdapter(adapter);
        // The dividers are removed both by setting their height to zero and by clearing the
        // drawable.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(R.drawable.aqi_rank_list_selector);
    }


    @Override
    public boolean canScroll() {
        // Returns true only when the list is scrolled fully to its top: position 0 is first
        // visible and its top edge is not above the list. A missing list or an empty list (no
        // child 0) gives false.
        boolean listViewOnTop = false;
        if (null != listView) {
            View firstView = listView.getChildAt(0);
            listViewOnTop = listView.getFirstVisiblePosition() == 0 && null != firstView && firstView.getTop() >= 0;
        }
        return listViewOnTop;
    }

    @Override
    public void onOverScroll(int deltaY) {
        if (null != listView) {
            //scrollListBy is only available from KITKAT on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                listView.scrollListBy(deltaY);
            } else {
                // trackMotionScroll takes y deltas with the opposite sign to scrollListBy, so the
                // delta is negated for both its total and incremental arguments.
                scrollListCompat(-deltaY, -deltaY);
            }
        }

    }

    /**
     * Calls AbsListView's non-public trackMotionScroll by reflection. Despite their names, both
     * parameters carry y deltas. Any reflection failure is rethrown as a RuntimeException to the
     * caller.
     */
    private void scrollListCompat(int velocityX, int velocityY) {
        if (null != listView) {
            try {
                Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
                method.setAccessible(true);
                method.invoke(listView, velocityX, velocityY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Flips the adapter's sort order, then jumps to the first row so the reordered list starts at
     * the top.
     */
    public void resetList() {
        adapter.toggleOrder();
        listView.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry://重试
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                // Retry ignores the requested flag. It reuses the presenter's stored page cursor
                // and appends to whatever rankBeans already holds.
                presenter.loadRanks(cityId, aqiType.mType, rankBeans);
                break;
        }
    }


    /**
     * Receives presenter results and updates this fragment's views.
     */
    private class AqiRankFragmentCallback implements AqiRankPresenter.AqiRankCallback {

        @Override
        public void onRankLoaded() {
            adapter.notifyDataSetChanged();
            progressContainer.setVisibility(View.GONE);
            int current_index = 0;
            // Selects the first entry with is_current == 1, or index 0 if none has it. Example: if
            // the city is the fifth entry, row 4 is selected.
            for (int i = 0; i < rankBeans.size(); i++) {
                if (rankBeans.get(i).is_current == 1) {
                    current_index = i;
                    break;
                }
            }
            listView.setSelection(current_index);//show current city
        }

        @Override
        public void onRankError() {
            // Swaps the spinner for the retry text; the progress container itself stays visible.
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        }

    }
}
