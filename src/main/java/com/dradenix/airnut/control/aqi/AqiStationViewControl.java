/*
 * Shows the monitoring stations of one AqiInfo as a list inside a header-toggled detail area.
 * onViewCreated finds the views, binds detailAdapter to pointList and sets a zero-delay layout
 * transition. onDataChanged refills pointList and notifies the adapter. onClick opens or closes
 * the detail area and may post a ScrollEvent. onViewCreated has to run before onDataChanged,
 * because detailAdapter and pointList are created there.
 */
package com.dradenix.airnut.control.aqi;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AqiDetailAdapter;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ScrollEvent;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.data.AqiInfo.PointsBean;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.ScrollListView;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AqiStationViewControl extends MJViewControl<AqiInfo> implements View.OnClickListener {
    private static final String logTag = AqiStationViewControl.class.getSimpleName();
    private ScrollListView scrollListView;
    private AqiDetailAdapter detailAdapter;
    private List<PointsBean> pointList;
    private LinearLayout headerLayout;
    private LinearLayout detailLayout;
    private TextView locationHint;
    /**
     * City id from the last non-null data, sent with each ScrollEvent; it stays 0 until such data
     * arrives.
     */
    private int cityId;
    private TextView arrowView;

    public AqiStationViewControl(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aqi_point_module;
    }

    @Override
    protected void onViewCreated(View view) {
        scrollListView = (ScrollListView) view.findViewById(R.id.lv_aqi_point);
        headerLayout = (LinearLayout) view.findViewById(R.id.lv_aqi_point_header);
        locationHint = (TextView) view.findViewById(R.id.tv_aqi_point_location_hint);
        arrowView = (TextView) view.findViewById(R.id.aqi_point_arrow);
        detailLayout = (LinearLayout) view.findViewById(R.id.lv_aqi_point_footer);
        scrollListView.setDivider(null);
        scrollListView.setDividerHeight(0);
        scrollListView.setSelector(R.drawable.nut_common_no_selector);
        // The adapter keeps a reference to this same list, so onDataChanged refills it in place.
        // Assigning a new list would leave the adapter showing the old one.
        pointList = new ArrayList<PointsBean>();
        detailAdapter = new AqiDetailAdapter(getContext(), false, pointList);
        scrollListView.setAdapter(detailAdapter);
        headerLayout.setOnClickListener(this);
        // All four start delays are set to 0, so opening or closing the detail area animates at
        // once instead of waiting.
        LayoutTransition transiton = new LayoutTransition();
        transiton.setStartDelay(LayoutTransition.APPEARING, 0);
        transiton.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transiton.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transiton.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        ((ViewGroup)view).setLayoutTransition(transiton);

    }

    @Override
    protected void onDataChanged(AqiInfo data) {
        // With null data the view settings are left as they are, but the list is still refilled
        // below with placeholders. The hint is only ever hidden here, never shown again.
        if (null != data) {
            cityId = data.client_city_id;
            detailAdapter.setShowDistance(data.isLocation());
            if (!data.isLocation()) {
                locationHint.setVisibility(View.GONE);
            }
        }
        // placeholder points shown when the station list is empty
        PointsBean location = new PointsBean();
        location.aqi = 10;
        location.co = 0;
        location.co_iaqi = 0;
        location.level = "良";
        location.name = "wanshou";
        location.public_time = 14882688;
        location.distance = "22";
        List<PointsBean> pointsBeanList = new ArrayList<PointsBean>();
        // The same PointsBean object is added five times, so changing one entry changes all five.
        for (int i = 0; i < 5; i++) {
            pointsBeanList.add(location);
        }
        pointList.clear();
        // Real station points are used only when the list is non-null and non-empty; otherwise the
        // five placeholders fill pointList.
        if (data != null && data.points != null && !data.points.isEmpty()) {
            pointList.addAll(data.points);
        } else {
            pointList.addAll(pointsBeanList);
        }
        detailAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_aqi_point_header: {
                if (detailLayout.getVisibility() == View.VISIBLE) {
                    arrowView.setRotation(0f);
                    detailLayout.setVisibility(View.GONE);
                } else {
                    arrowView.setRotation(180f);
                    EventManager.getInstance().track(EVENT_TAG.MONITOR_POINT_OPEN);
                    detailLayout.setVisibility(View.VISIBLE);
                    // A last visible position of -1 means the list has not been laid out yet,
                    // which happens when the detail area was hidden until now.
                    if (scrollListView.getLastVisiblePosition()==-1) {
                        int[] location = new int[]{0, 0};
                        headerLayout.getLocationInWindow(location);
                        int distance2Down = location[1];
                        // This is the list height (37dp per row, plus 2 extra rows) minus the
                        // space left below the header. Example: at 2 px/dp with 5 points, 74*7 =
                        // 518; with a 1920 screen and the header at y 1600, 518 - 320 = 198. The
                        // scroll is then min(1600, 198) = 198.
                        int realCanPlace =
                                UiUtil.dipToPx(37, context) * (pointList.size() + 2) - (UiUtil.getScreenHeight() - location[1]);
                        if (distance2Down > realCanPlace) {
                            distance2Down = realCanPlace;
                        }
                        MojiLog.debug("jdoe","mlistview"+distance2Down+":"+scrollListView.getLastVisiblePosition()+":"+location[1]);
                        EventBus.getDefault().post(new ScrollEvent(cityId,distance2Down));
                    }
                }

            }
            default:
                break;
        }
    }
}
