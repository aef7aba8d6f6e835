/*
 * Shows the station list in a ListView and tints its row headers by the current city's AQI. It
 * attaches to NutCtrl when constructed and detaches in onDestroy, getting list updates through
 * NutObserver. The first rows are copied from nutCtrl.getStationList when the view is built, and
 * updateNutList posts to listView, which is only set in onViewCreated.
 */
package com.dradenix.airnut.control.aqi;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.AirnutAdapter;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutObserver;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

public class AirnutViewControl extends MJViewControl<AqiInfo> implements View.OnClickListener, NutObserver {
    private static final String TAG = AirnutViewControl.class.getSimpleName();
    private ListView listView;
    AirnutAdapter adapter;
    private NutCtrl nutCtrl = NutCtrl.getInstance();
    /**
     * A separate list handed to the adapter, so adding or removing items in the list NutCtrl
     * returned does not change what the adapter holds.
     */
    List<NutHomeNode> nutHomeNodes;


    public AirnutViewControl(Context context) {
        super(context);
        nutCtrl.attach(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.airnut_view;
    }

    @Override
    protected void onViewCreated(View view) {
        listView = (ListView) view.findViewById(R.id.lv_main_activity_air_nut);
        nutHomeNodes = new ArrayList<>();
        List<NutHomeNode> tmp = nutCtrl.getStationList();
        nutHomeNodes.addAll(tmp);
        adapter = new AirnutAdapter(getContext(), nutHomeNodes);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.list_item_selector);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFocusable(false);
    }


    @Override
    protected void onDataChanged(AqiInfo aqiInfo) {
        List<CityInfo> cityInfos = CityManager.getInstance().getCityList();
        // Headers are recoloured only when the shown data belongs to the city at the current
        // index; an index past the end of the list skips the update.
        int curIndex = Gl.getCurrentCityIndex();
        if (curIndex < cityInfos.size() && getData().client_city_id == cityInfos.get(curIndex).mCityId) {
            // Missing AQI data passes -1 to AqiValueProvider in place of a reading.
            int color = aqiInfo != null && aqiInfo.detail != null ? aqiInfo.detail.aqi : -1;
            updateHeaderColor(getResources().getColor(AqiValueProvider.getAqiColorRes(color)));
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nutCtrl.detach(this);
    }

    @Override
    public void updateCurNutNode(NutHomeNode nutNode) {

    }

    @Override
    public void updateNutList(List<NutHomeNode> nutList) {
        // View.post runs ListUpdateRunnable on the UI thread, so the list change reaches the view
        // from there rather than from the calling thread.
        listView.post(new ListUpdateRunnable(this, nutList));
    }

    @Override
    public void updateCurNut(NutHomeNode nutNode) {

    }

    @Override
    public void updateCurNutId(long stationId) {

    }


    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    public void setListVisible(int visible) {
        MojiLog.debug(TAG, "show " + visible);
        // Any value other than VISIBLE, including INVISIBLE, hides the list with GONE.
        if (visible == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public void updateHeaderColor(int color){
        // The adapter keeps the colour for rows it builds later, while the loop repaints only the
        // rows attached now, since getChildCount counts just those.
        adapter.setTintColor(color);
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).findViewById(R.id.rl_air_nut_title).setBackgroundColor(color);
            listView.getChildAt(i).findViewById(R.id.process_top).setBackgroundColor(color);
        }
    }



}
